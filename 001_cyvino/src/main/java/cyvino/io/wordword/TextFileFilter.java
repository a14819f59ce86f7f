package cyvino.io.wordword;

/**
 * The text-word package's filter: accepts directories and text files.
 */
class TextFileFilter extends cyvino.io.textword.TextFileFilter
{
} // class TextFileFilter
