/*
 * Describes each channel by partition and id: whether it is a statistic or a sampled series, and
 * how it is formed, either as a plain element or as an operator applied to up to two referenced
 * channels. References are held as ids until build() turns them into ConfigTreeElement trees and
 * clears them. A tree's text form is "[{0:A}]" or "[[...]<op>[...]]". That text sits inside each
 * channel's "***"-separated record, and the records are joined with "###" by getBytes and parsed
 * back by the byte-array constructor. integrate merges another configuration and throws when a
 * tree, a reference or an operator conflicts.
 */
package com.privotix.meditools.channelsets;

import java.util.ArrayList;
import java.util.Objects;

public class ChannelSetConfiguration {

	ArrayList<ConfigChannel> _channelList = new ArrayList<ConfigChannel>();

	public ChannelSetConfiguration() {
	}

	/**
	 * Uses the platform default charset, like getBytes. "###A###B###" splits into "", "A" and "B",
	 * and the empty leading piece is skipped. Each remaining piece must be a complete record as
	 * read by the ConfigChannel string constructor.
	 */
	public ChannelSetConfiguration(byte[] bytes) {
		String s = new String(bytes);
		String[] tl = s.split("###");
		for (String t : tl) {
			if (t.length() > 0) {
				this._channelList.add(new ConfigChannel(t));
			}
		}
	}

	/**
	 * Every entry needs a tree, because getStringRepresentation calls toString on it, so build()
	 * must run first. An empty configuration yields just "###".
	 */
	public byte[] getBytes() {
		String out = "###";
		for (ConfigChannel c : this._channelList) {
			out += c.getStringRepresentation() + "###";
		}
		byte[] data = out.getBytes();
		return data;
	}

	public boolean existsId(int ixPart, String id) {
		for (int ixC = 0; ixC < this._channelList.size(); ixC++) {
			if (this._channelList.get(ixC).getId().contentEquals(id)
					&& this._channelList.get(ixC).getIxPart() == ixPart) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The flags come from setIsStatistics, so an entry that never received a value appears in
	 * neither this list nor the samples lists.
	 */
	public ArrayList<String> getStatisticsChannelSetDescriptionList() {
		ArrayList<String> list = new ArrayList<String>();
		for (ConfigChannel c : this._channelList) {
			if (c.isStatistics()) {
				list.add(c.getDescription());
			}
		}
		return list;
	}

	public ArrayList<ConfigChannel> getStatisticsChannelList() {
		ArrayList<ConfigChannel> list = new ArrayList<ConfigChannel>();
		for (ConfigChannel c : this._channelList) {
			if (c.isStatistics()) {
				list.add(c);
			}
		}
		return list;
	}

	public ArrayList<String> getSamplesChannelSetDescriptionList() {
		ArrayList<String> list = new ArrayList<String>();
		for (ConfigChannel c : this._channelList) {
			if (c.hasSamples()) {
				list.add(c.getDescription());
			}
		}
		return list;
	}

	public ArrayList<ConfigChannel> getSamplesChannelList() {
		ArrayList<ConfigChannel> list = new ArrayList<ConfigChannel>();
		for (ConfigChannel c : this._channelList) {
			if (c.hasSamples()) {
				list.add(c);
			}
		}
		return list;
	}

	/**
	 * Updates every entry with this partition and id. Objects.equals keeps a null id from
	 * throwing.
	 */
	public void setIsStatistics(int ixPart, String channelId, boolean b) {
		for (ConfigChannel c : this._channelList) {
			if (Objects.equals(channelId, c.getId()) && ixPart == c.getIxPart()) {
				c.setIsStatistics(b);
			}
		}
	}

	public void setHasSamples(int ixPart, String channelId, boolean b) {
		for (ConfigChannel c : this._channelList) {
			if (Objects.equals(channelId, c.getId()) && ixPart == c.getIxPart()) {
				c.setHasSamples(b);
			}
		}
	}

	/**
	 * One node of a channel's formula: either a leaf element with a partition index, or an
	 * operator with up to two sub-trees.
	 */
	public class ConfigTreeElement {

		public ConfigTreeElement() {
		}

		/**
		 * Parses the text form by tracking bracket depth: the outer '[' brings level to 0, and a
		 * child opened at level 1 is captured from its '[' to the ']' that returns the level to 0.
		 * The first child becomes input 1, the next one input 2, and '<'...'>' at level 0 gives
		 * the operator. For "[[{0:A}]<+>[{1:B}]]", input 1 is indices 1..7 "[{0:A}]", the operator
		 * is "+", and input 2 is indices 11..17 "[{1:B}]".
		 */
		public ConfigTreeElement(String string) {
			ArrayList<Integer> posSquareBracketsOpen = new ArrayList<Integer>();
			ArrayList<Integer> posSquareBracketsClose = new ArrayList<Integer>();
			ArrayList<Integer> posCurlyBracketsOpen = new ArrayList<Integer>();
			ArrayList<Integer> posCurlyBracketsClose = new ArrayList<Integer>();
			int posOperatorStart = -1;
			int posOperatorEnd = -1;
			int posInput1Start = -1;
			int posInput1End = -1;
			int posInput2Start = -1;
			int posInput2End = -1;

			int level = -1;
			for (int ixPos = 0; ixPos < string.length(); ixPos++) {
				if (string.charAt(ixPos) == '[') {
					posSquareBracketsOpen.add(ixPos);
					if (++level == 1) {
						if (posInput1Start == -1) {
							posInput1Start = ixPos;
						}
					}
					if (level == 1 && posInput1End != -1) {
						if (posInput2Start == -1) {
							posInput2Start = ixPos;
						}
					}
				}
				if (string.charAt(ixPos) == ']') {
					posSquareBracketsClose.add(ixPos);
					if (--level == 0) {
						if (posInput1Start != -1 && posInput1End == -1) {
							posInput1End = ixPos;
						}
					}
					if (level == 0) {
						if (posInput2Start != -1) {
							if (posInput2End == -1) {
								posInput2End = ixPos;
							}
						}
					}
				}
				if (string.charAt(ixPos) == '{') {
					posCurlyBracketsOpen.add(ixPos);
				}
				if (string.charAt(ixPos) == '}') {
					posCurlyBracketsClose.add(ixPos);
				}
				if (level == 0 && string.charAt(ixPos) == '<') {
					posOperatorStart = ixPos;
				}
				if (level == 0 && string.charAt(ixPos) == '>') {
					posOperatorEnd = ixPos;
				}
			}
			if (posInput1Start != -1) {
				this._input1 = new ConfigTreeElement(string.substring(
						posInput1Start, posInput1End + 1));
			}
			if (posInput2Start != -1) {
				this._input2 = new ConfigTreeElement(string.substring(
						posInput2Start, posInput2End + 1));
			}
			if (posOperatorStart != -1) {
				this._operator = string.substring(posOperatorStart + 1,
						posOperatorEnd);
			}
			// A leaf must contain a "{...}" part, or get(0) throws IndexOutOfBoundsException. With
			// "0:A" the partition is 0 and the element is "A"; without a colon the partition keeps
			// its default of 0.
			if ((this._input1 == null) && (this._input2 == null)
					&& (this._operator == null)) {
				String s = string.substring(
						posCurlyBracketsOpen.get(0) + 1,
						posCurlyBracketsClose.get(0));
				if(s.contains(":")) {
					String[] items = s.split(":");
					this._elem = items[1];
					this._ixPart = Integer.parseInt(items[0]);
				} else {
					this._elem = s;
				}
			}
		}

		/**
		 * The partition is always written with the element, so a leaf prints as "{0:A}", which the
		 * parsing constructor reads back.
		 */
		public String toString() {
			String out = "[";
			if (this._elem != null) {
				out += "{"+this._ixPart+":" + this._elem + "}";
			}
			if (this._input1 != null) {
				out += this._input1.toString();
			}
			if (this._operator != null) {
				out += "<" + this._operator + ">";
			}
			if (this._input2 != null) {
				out += this._input2.toString();
			}
			out += "]";
			return out;
		}

		ConfigTreeElement _input1 = null;
		ConfigTreeElement _input2 = null;
		String _operator = null;
		String _elem = null;
		int _ixPart=0;

		public ConfigTreeElement getInput01() {
			return _input1;
		}

		public ConfigTreeElement getInput02() {
			return _input2;
		}

		public String getOperator() {
			return _operator;
		}

		public String getElement() {
			return _elem;
		}

		public void setOperator(String operator2) {
			_operator = operator2;
		}

		public void setElement(String id) {
			_elem = id;
		}

		public int getIxPart() {
			return _ixPart;
		}

		public void setIxPart(int ixPart) {
			this._ixPart = ixPart;
		}

		public void setInput01(ConfigTreeElement t1) {
			_input1 = t1;
		}

		public void setInput02(ConfigTreeElement t2) {
			_input2 = t2;
		}

	}

	/**
	 * A configuration entry for one channel. Equality compares the full record text, tree
	 * included, while ordering uses only the description.
	 */
	public class ConfigChannel implements Comparable<Object> {

		private boolean _isStatisics = false;
		private String _id = null;
		private int _ixPart = 0;
		private String _description = null;
		private boolean _hasSamples;

		public ConfigChannel(Channel channel) {
			this._ixPart = channel.getIxPartition();
			this._id = channel.getId();
			this._description = channel.getDescription();
			this._isStatisics = channel.isStatistics();
			this._hasSamples = channel.hasSamples();
		}

		/**
		 * A record starts with "***", so t[0] is empty.
		 * "***0:A***Pulse***false***true***[{0:A}]***" gives t[1]="0:A", t[2]="Pulse",
		 * t[3]="false", t[4]="true" and t[5]="[{0:A}]". The references and the operator stay null,
		 * so build() keeps the parsed tree as it is.
		 */
		public ConfigChannel(String stringRepresentation) {
			String[] t = stringRepresentation.split("\\*\\*\\*");
			if(t[1].contains(":")) {
				String[] t1 = t[1].split(":");
				if(t1[0].length() > 0) {
					this._ixPart = Integer.parseInt(t1[0]);
				}
				this._id = t1[1];
			} else {
				this._id = t[1];
			}
			this._description = t[2];
			this._isStatisics = Boolean.parseBoolean(t[3]);
			this._hasSamples = Boolean.parseBoolean(t[4]);
			this._tree = new ConfigTreeElement(t[5]);
		}

		/**
		 * Requires a non-null tree; the output is the format read back by the string constructor.
		 */
		public String getStringRepresentation() {
			return "***" + this.getIxPart() + ":" + this.getId() + "***" + this.getDescription() + "***"
					+ Boolean.toString(this.isStatistics()) + "***" +
					Boolean.toString(this.hasSamples()) + "***" + this.getTree().toString() + "***";
		}

		public boolean equals(Object obj) {
			if (obj == null) {
				return false;
			}
			if (obj instanceof ConfigChannel) {
				return this.getStringRepresentation().equals(
						((ConfigChannel) obj).getStringRepresentation());
			} else {
				return false;
			}
		}

		/**
		 * A null id means that input is absent, and its partition index is then ignored by
		 * build().
		 */
		public ConfigChannel(Channel channel, int ixPart1, String inId1, int ixPart2, String inId2, String operator) {
			this(channel);
			this._ref01 = inId1;
			this._ref02 = inId2;
			this._ixRef01 = ixPart1;
			this._ixRef02 = ixPart2;
			this._operator = operator;
		}
		public void setHasSamples(boolean b) {
			this._hasSamples = b;
		}
		
		public boolean hasSamples() {
			return this._hasSamples;
		}


		public void setIsStatistics(boolean b) {
			this._isStatisics = b;
		}

		public boolean isStatistics() {
			return _isStatisics;
		}
		public String getId() {
			return _id;
		}

		public String getDescription() {
			return _description;
		}

		public String toString() {
			return _ixPart+":"+_id + ": " + _description;
		}

		/**
		 * Compares by description against a String, another entry, or any other object's
		 * toString(). A null description throws NullPointerException.
		 */
		public int compareTo(Object arg0) {
			if (arg0 instanceof String) {
				return this._description.compareTo((String) arg0);

			} else if (arg0 instanceof ConfigChannel) {
				return this._description
						.compareTo(((ConfigChannel) arg0).getDescription());
			} else {
				return this._description.compareTo(arg0.toString());
			}
		}

		private ConfigTreeElement _tree = null;

		public ConfigTreeElement getTree() {
			return _tree;
		}

		public void setTree(ConfigTreeElement tree) {
			this._tree = tree;
		}

		private String _operator;

		public String getOperator() {
			return _operator;
		}

		private String _ref01;
		private String _ref02;
		private int _ixRef01;
		private int _ixRef02;

		public String getRef01Id() {
			return _ref01;
		}

		public String getRef02Id() {
			return _ref02;
		}

		public void setRef01Id(String object) {
			_ref01 = object;
		}

		public void setRef02Id(String object) {
			_ref02 = object;
		}

		public int getIxRef01() {
			return _ixRef01;
		}

		public void setIxRef01(int _ixRef01) {
			this._ixRef01 = _ixRef01;
		}

		public int getIxRef02() {
			return _ixRef02;
		}

		public void setIxRef02(int _ixRef02) {
			this._ixRef02 = _ixRef02;
		}

		public int getIxPart() {
			return _ixPart;
		}

		public void setIxPart(int ixPart) {
			this._ixPart = ixPart;
		}

		public void setOperator(String object) {
			_operator = object;
		}

	}

	/**
	 * Each entry of the other configuration needs an equal record here. A missing one gives
	 * getChannelById a null result, and equals(null) is false. An empty other configuration is
	 * always included.
	 */
	public boolean includes(ChannelSetConfiguration other) {
		if (other == null) {
			return false;
		}
		for (ConfigChannel occ : other._channelList) {
			if (!occ.equals(this.getChannelById(occ.getIxPart(),occ.getId()))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The id must be non-null because equals is called on it.
	 */
	public ConfigChannel getChannelById(int ixPart, String id) {
		for (ConfigChannel c : this._channelList) {
			if (id.equals(c.getId()) && ixPart == c.getIxPart()) {
				return c;
			}
		}
		return null;
	}

	public void add(Channel channel) {
		this.add(channel,0,null,0,null,null);
	}

	public void add(Channel channel, int ixPart1, String inId1, int ixPart2, String inId2, String operator) {
		this.add(new ConfigChannel(channel,ixPart1,inId1,ixPart2,inId2,operator));
	}

	/**
	 * A duplicate partition and id is only reported on standard output, and the first entry is
	 * kept.
	 */
	public void add(ConfigChannel configChannel) {
		if (this.existsId(configChannel.getIxPart(),configChannel.getId())) {
			System.out.println(String.format("ChannelSetConfig.add( ) : Channel %s with id %d %s exists already",configChannel.getDescription(),configChannel.getIxPart(),configChannel.getId()));
		} else {
			this._channelList.add(configChannel);
		}
	}

	public void build() {
		for (int ixC = 0; ixC < this._channelList.size(); ixC++) {
			ConfigTreeElement tree = this.build(this._channelList.get(ixC));
			this._channelList.get(ixC).setTree(tree); 
		}
	}

	/**
	 * Returns an existing tree unchanged. A new tree is attached before recursing, so a reference
	 * cycle ends at the partially built tree instead of recursing forever. References and the
	 * operator are cleared once used. Example: C with references A (partition 0) and B (partition
	 * 1) and operator "+" becomes [[{0:A}]<+>[{1:B}]].
	 */
	private ConfigTreeElement build(ConfigChannel cc) {
		ConfigTreeElement tree;
		if (cc.getTree() != null) {
			return cc.getTree();
		} else {
			if (cc.getTree() == null) {
				tree = new ConfigTreeElement();
				cc.setTree(tree);
			}
		}

		if (cc.getOperator() == null && cc.getRef01Id() == null && cc.getRef02Id() == null) {
			cc.getTree().setElement(cc.getId());
			cc.getTree().setIxPart(cc.getIxPart());
		}

		if (cc.getOperator() != null) {
			cc.getTree().setOperator(cc.getOperator());
			cc.setOperator(null);
		}

		if (cc.getRef01Id() != null) {
			// A referenced channel missing from this configuration yields null, and the recursive
			// call then throws NullPointerException.
			ConfigTreeElement t1 = this.build(this.getChannelById(cc.getIxRef01(),cc.getRef01Id()));
			cc.getTree().setInput01(t1);
			cc.setRef01Id(null);
		}
		if (cc.getRef02Id() != null) {
			ConfigTreeElement t2 = this.build(this.getChannelById(cc.getIxRef02(),cc.getRef02Id()));
			cc.getTree().setInput02(t2);
			cc.setRef02Id(null);
		}
		return cc.getTree();
	}

	/**
	 * New entries are added as the very objects from the other list, so both configurations share
	 * them. For an existing entry, a missing tree, reference or operator is copied over, and
	 * differing text throws. Only reference ids are compared, not their partition indexes, and
	 * resolved references have already been cleared to null. A throw leaves earlier entries
	 * merged, and the final build() resolves any references that were copied in.
	 */
	public void integrate(ChannelSetConfiguration other) throws Exception {
		for (ConfigChannel occ : other._channelList) {
			String oid = occ.getId();
			int oIxP  = occ.getIxPart();
			if (!this.existsId(oIxP,oid)) {
				this._channelList.add(occ);
			} 
			ConfigChannel tcc = this.getChannelById(oIxP,oid);
			if (tcc.getTree() == null && occ.getTree() != null) {
				tcc.setTree(occ.getTree());
			} else if (tcc.getTree() != null && occ.getTree() != null) {
				if (!tcc.getTree().toString().equals(occ.getTree().toString())) {
					throw new Exception();
				}
			}
			if (occ.getRef01Id() != null && tcc.getRef01Id() == null) {
				tcc.setRef01Id(occ.getRef01Id());
				tcc.setIxRef01(occ.getIxRef01());
			}
			if (occ.getRef01Id() != null && tcc.getRef01Id() != null) {
				if (!occ.getRef01Id().equals(tcc.getRef01Id())) {
					throw new Exception();
				}
			}
			if (occ.getRef02Id() != null && tcc.getRef02Id() == null) {
				tcc.setRef02Id(occ.getRef02Id());
				tcc.setIxRef02(occ.getIxRef02());
			}
			if (occ.getRef02Id() != null && tcc.getRef02Id() != null) {
				if (!occ.getRef02Id().equals(tcc.getRef02Id())) {
					throw new Exception();
				}
			}
			if (occ.getOperator() != null && tcc.getOperator() == null) {
				tcc.setOperator(occ.getOperator());
			}
			if (occ.getOperator() != null && tcc.getOperator() != null) {
				if (!occ.getOperator().equals(tcc.getOperator())) {
					throw new Exception();
				}
			}

		}
		this.build();
	}

}
