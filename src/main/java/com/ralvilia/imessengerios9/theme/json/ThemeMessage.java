/*
 * Gson fills this tree from theme.json by reflection: each public field takes the value of the
 * JSON key with exactly its name, and each nested static class mirrors one nested object. A key
 * missing from the file leaves its field null, and a missing object leaves the whole branch null.
 * Readers such as OtherUntil.setColorNotibar, which reads homeScreen.titleHome.color_bg_header,
 * therefore need those keys present.
 */
package com.ralvilia.imessengerios9.theme.json;

/**
 * A theme's JSON (field names are its keys): colours, and file names of images and fonts in PATH.
 */
public class ThemeMessage {
    /**
     * Renaming any field here stops existing theme files from being read into it, since no other
     * key mapping is declared.
     */
    public String font_normal, font_bold, bg_all, img_bg_header;
    public DetailScreen detailScreen;
    public HomeScreen homeScreen;
    public NewMessageScreen newMessageScreen;
    public SettingScreen settingScreen;
    public UserScreen userScreen;

    public static class DetailScreen {
        public BoxSend boxSend;
        public ContentMesseer contentMesseer;
        public TitleDetailScreen titleDetailScreen;

        /**
         * color_ fields hold colour strings; the one shown being read goes through
         * Color.parseColor, which throws on a string it can't parse.
         */
        public static class BoxSend {
            public String color_bg_wrap_box_small, color_box_editext, color_icon_choose, color_line,
                    color_stroke, color_text_count, color_text_hint, color_text_input, img_add,
                    img_bg_tab, img_bg_tab_text, img_emoji, img_paint, img_sent, img_sent_void,
                    img_take_photo;
        }

        public static class ContentMesseer {
            public String color_box_copy_del, color_line_center, color_text_box, img_sound;
        }

        public static class TitleDetailScreen {
            public String color_bg_header, color_line, color_tv_back, color_tv_name_user, img_back,
                    img_info, img_no_contact;
        }
    }

    public static class HomeScreen {
        public BottomBar bottomBar;
        public ItemThreadMessage itemThreadMessage;
        public SearchHome searchHome;
        public TitleHome titleHome;

        public static class BottomBar {
            public String color_bottom_bar, color_text;
        }

        public static class ItemThreadMessage {
            public String color_bg_del, color_text_del;
        }

        public static class SearchHome {
            public String color_bg_search, color_bg_search_box, color_text_hint, color_text_input,
                    img_bg_search_box;
        }

        public static class TitleHome {
            public String color_bg_header, color_line, color_tv_edit_cancel, color_tv_title,
                    img_new_messger, img_setting;
        }
    }

    /**
     * Unlike the other screens, this one has no nested objects: its keys sit directly inside the
     * newMessageScreen object.
     */
    public static class NewMessageScreen {
        public String color_bg_header, color_line, color_text_input, color_tv_cancel,
                color_tv_title, color_tv_to, img_add_contact;
    }

    public static class SettingScreen {
        public String color_tv_face, color_tv_item;
    }

    public static class UserScreen {
        public String color_bg_detail, color_bg_header, color_silent, color_tv_back, color_tv_name,
                color_tv_number, color_tv_title, img_call, img_infor, img_no_contact;
    }
}
