package com.ralvilia.imessengerios9.theme.json;

/**
 * A theme as read from its JSON file: the field names are the JSON keys. Colours are "#RRGGBB"
 * or "#AARRGGBB"; images and fonts are file names in the theme's folder, and an empty image name
 * means the colour is drawn instead.
 */
public class ThemeMessage {
    public String font_normal;
    public String font_bold;
    public String bg_all;
    public String img_bg_header;
    public DetailScreen detailScreen;
    public HomeScreen homeScreen;
    public NewMessageScreen newMessageScreen;
    public SettingScreen settingScreen;
    public UserScreen userScreen;

    public static class DetailScreen {
        public BoxSend boxSend;
        public ContentMesseer contentMesseer;
        public TitleDetailScreen titleDetailScreen;

        public static class BoxSend {
            public String color_bg_wrap_box_small;
            public String color_box_editext;
            public String color_icon_choose;
            public String color_line;
            public String color_stroke;
            public String color_text_count;
            public String color_text_hint;
            public String color_text_input;
            public String img_add;
            public String img_bg_tab;
            public String img_bg_tab_text;
            public String img_emoji;
            public String img_paint;
            public String img_sent;
            public String img_sent_void;
            public String img_take_photo;
        }

        public static class ContentMesseer {
            public String color_box_copy_del;
            public String color_line_center;
            public String color_text_box;
            public String img_sound;
        }

        public static class TitleDetailScreen {
            public String color_bg_header;
            public String color_line;
            public String color_tv_back;
            public String color_tv_name_user;
            public String img_back;
            public String img_info;
            public String img_no_contact;
        }
    }

    public static class HomeScreen {
        public BottomBar bottomBar;
        public ItemThreadMessage itemThreadMessage;
        public SearchHome searchHome;
        public TitleHome titleHome;

        public static class BottomBar {
            public String color_bottom_bar;
            public String color_text;
        }

        public static class ItemThreadMessage {
            public String color_bg_del;
            public String color_text_del;
        }

        public static class SearchHome {
            public String color_bg_search;
            public String color_bg_search_box;
            public String color_text_hint;
            public String color_text_input;
            public String img_bg_search_box;
        }

        public static class TitleHome {
            public String color_bg_header;
            public String color_line;
            public String color_tv_edit_cancel;
            public String color_tv_title;
            public String img_new_messger;
            public String img_setting;
        }
    }

    public static class NewMessageScreen {
        public String color_bg_header;
        public String color_line;
        public String color_text_input;
        public String color_tv_cancel;
        public String color_tv_title;
        public String color_tv_to;
        public String img_add_contact;
    }

    public static class SettingScreen {
        public String color_tv_face;
        public String color_tv_item;
    }

    public static class UserScreen {
        public String color_bg_detail;
        public String color_bg_header;
        public String color_silent;
        public String color_tv_back;
        public String color_tv_name;
        public String color_tv_number;
        public String color_tv_title;
        public String img_call;
        public String img_infor;
        public String img_no_contact;
    }
}
