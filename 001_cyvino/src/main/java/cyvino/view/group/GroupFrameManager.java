/*
 * Keeps at most one GroupFrame per group in a map keyed by the group; add reuses or creates a
 * frame, and disposal removes the map entry before disposing the frame. disposeAll and invert loop
 * over copies of the map's keys or values, and the manager passes invert on to each open frame.
 */
package cyvino.view.group;

import cyvino.vectorspace.IObjectGroup;
import cyvino.vectorspace.IObjectGrouping;
import cyvino.view.CyvinoModel;
import cyvino.view.CyvinoView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class GroupFrameManager {

	private HashMap<IObjectGroup, GroupFrame> groupFrameMap;

	public GroupFrameManager() {
		groupFrameMap = new HashMap<IObjectGroup, GroupFrame>();
	}

	/**
	 * Returns the existing or new frame brought to front, but disposes it and returns null when
	 * the group is empty or no longer in the grouping, even when the frame was just created.
	 */
	public GroupFrame add(IObjectGroup group, IObjectGrouping grouping,
			boolean row, CyvinoView view) {

		GroupFrame frame = groupFrameMap.get(group);
		if (frame == null) {
			CyvinoModel model = view.getCyvinoModel();
			frame = new GroupFrame(group, grouping, row, model, view);
			frame.setVisible(true);
			groupFrameMap.put(group, frame);
		}
		frame.toFront();
		if (group.numberOfIObjects() < 1 || !grouping.contains(group)) {
			dispose(group);
			return null;
		}
		return frame;
	}

	public void dispose(IObjectGroup group) {
		GroupFrame frame = groupFrameMap.remove(group);
		if (frame != null)
			frame.dispose();
	}

	public void dispose(GroupFrame frame) {
		dispose(frame.getGroup());
	}

	public void disposeAll() {

		// Iterates over a copy because dispose removes entries from the map during the loop.
		HashSet<IObjectGroup> keys = new HashSet<IObjectGroup>(groupFrameMap
				.keySet());
		for (Iterator<IObjectGroup> i = keys.iterator(); i.hasNext();) {
			IObjectGroup group = i.next();
			dispose(group);
		}
	}

	public void invert() {

		HashSet<GroupFrame> values = new HashSet<GroupFrame>(groupFrameMap
				.values());
		for (Iterator<GroupFrame> i = values.iterator(); i.hasNext();) {
			GroupFrame frame = i.next();
			frame.invert();
		}
	}
}
