/*
 * Names a fixed set of actions. Each constant maps to a string key through its own override of
 * getActionValue, so callers can pass or compare the key instead of the constant.
 */
package cn.com.belterix.clover.common;

public enum InputAction {
	
	ACTION_AT {
		@Override
		public String getActionValue() {
			return "at";
		}
	},
	ACTION_UPLOAD_VIDEO {
		@Override
		public String getActionValue() {
			return "upload_video";
		}
	}, 
	ACTION_AT_OTHER {
		@Override
		public String getActionValue() {
			return "at_other";
		}
	},
	ACTION_UPLOAD_DOC {
		@Override
		public String getActionValue() {
			return "upload_doc";
		}
	},
	ACTION_JUMP_GROUP_FILE {
		@Override
		public String getActionValue() {
			return "group_file";
		}
	},
	ACTION_JUMP_GROUP_ALBUM {
		@Override
		public String getActionValue() {
			return "group_album";
		}
	},
	ACTION_JUMP_GROUP_NOTICE {
		@Override
		public String getActionValue() {
			// Unlike the other keys, this one is mixed case, so string comparisons must match
			// "group_NOTICE" exactly.
			return "group_NOTICE";
		}
	},
	ACTION_RECORD_MOVE {
		@Override
		public String getActionValue() {
			return "record_move";
		}
	},
	ACTION_FROM_CLOUD {
		@Override
		public String getActionValue() {
			return "from_cloud";
		}
	},
	ACTION_1 {
		@Override
		public String getActionValue() {
			return "action1";
		}
	}, ACTION_2 {
		@Override
		public String getActionValue() {
			return "action2";
		}
	}, ACTION_3 {
		@Override
		public String getActionValue() {
			return "action3";
		}
	}, WITHDRAW {
		@Override
		public String getActionValue() {
			return "withdraw";
		}
	}, VOICE_INPUT{
		@Override
		public String getActionValue(){
			return "voice_input";
		}
	}, ACTION_VIDEO_MEETING{
		@Override
		public String getActionValue() {
			return "video_meeting";
		}
	}, ACTION_EDIT{
		@Override
		public String getActionValue() {
			return "edit";
		}
	};
	
	/**
	 * Abstract, so every constant must supply its key. The keys shown are all distinct.
	 */
	public abstract String getActionValue();
	
}
