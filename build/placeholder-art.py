#!/usr/bin/env python3
# Placeholder art (run by hand, not by the build): one solid shape per drawable, a word on icon-only buttons.
# Needs ImageMagick and a CJK font (apt-get install imagemagick fonts-wqy-microhei). Run from the project root.
import os, subprocess, sys
C = '/usr/bin/convert-im6.q16'
F = '/usr/share/fonts/truetype/wqy/wqy-microhei.ttc'
OUT = sys.argv[1] if len(sys.argv) > 1 else 'src/main/res/drawable-xxhdpi'
W, B = '#FFFFFF', '#1A1A1A'
THEME = '#1E6FD9'
# name: (shape, width, height, fill, word, word colour); shapes: oval, rect, round:r, top:r, bottom:r; 9p = nine-patch
ART = {
    # avatars, Glide placeholders, pictures (no word)
    'avatar_normal': ('oval', 96, 96, '#B0BEC5'),
    'default_circle_group_chat': ('oval', 96, 96, '#4DB6AC'),
    'default_circle_header': ('oval', 96, 96, '#90A4AE'),
    'default_circle_service': ('oval', 96, 96, '#64B5F6'),
    'default_picture_background': ('rect', 96, 96, '#E0E0E0'),
    'default_picture_background_radius': ('round:18', 96, 96, '#E0E0E0'),
    'edu_alumni_praise_select': ('oval', 54, 54, '#F24C4C'),
    'edu_alumni_praise_select_no': ('oval', 54, 54, '#BDBDBD'),
    'edu_alumni_system_head': ('oval', 96, 96, THEME),
    'edu_default_subscribe': ('rect', 96, 96, '#4FC3F7'),
    'edu_logo': ('oval', 96, 96, THEME),
    'edu_subscribe': ('rect', 72, 72, '#90A4AE'),
    'edu_subscribe1': ('rect', 72, 72, '#BA68C8'),
    'edu_subscribe2': ('rect', 72, 72, '#5C6BC0'),
    'empty_no_data': ('oval', 96, 96, '#CFD8DC'),
    'fez': ('rect', 72, 72, '#F06292'),
    'home_banner_default1': ('rect', 96, 59, THEME),
    'home_banner_default2': ('rect', 96, 59, '#3CA0E8'),
    'image_download_fail_icon': ('rect', 72, 72, '#FFD54F'),
    # lines and backgrounds
    'item_recylerview_line': ('rect', 3, 3, '#E5E5E5'),
    'mp_list_divider_layout': ('rect', 3, 3, '#EEEEEE'),
    'mp_serch_divider_layout': ('rect', 3, 3, '#DDDDDD'),
    'white': ('rect', 3, 3, W),
    'edu_emo_info.9': ('round:12', 26, 26, '#BF360C'),
    'rounded_corners_background_topleft8_topright8.9': ('top:24', 50, 26, W),
    'rounded_corners_radius_4dp_gray.9': ('round:12', 26, 26, '#CCCCCC'),
    'rounded_corners_radius_4dp_theme.9': ('round:12', 26, 26, THEME),
    'shape_toolbar_corners_15.9': ('bottom:45', 92, 47, THEME),
    # buttons with their word: on the blue title bars white, elsewhere a colour of their own
    'ic_back': ('oval', 96, 96, W, '返回', THEME),
    'ic_scan': ('round:18', 96, 96, W, '扫一扫', THEME),
    'ic_profile': ('round:18', 96, 96, W, '资料', THEME),
    'chat_phone': ('round:18', 96, 96, W, '电话', THEME),
    'chat_info': ('round:18', 96, 96, W, '详情', THEME),
    'img_public_num_info': ('round:18', 96, 96, '#E57373', '详情', B),
    'edu_service_more': ('round:18', 96, 96, '#FFB300', '更多', B),
    'edu_service_delete': ('oval', 96, 96, '#D32F2F', '删除', W),
    'ic_search': ('round:18', 96, 96, '#80DEEA', '搜索', B),
    'ic_release': ('round:18', 96, 96, '#F8BBD0', '发布', B),
    'ic_close': ('oval', 96, 96, '#FFCDD2', '关闭', '#B71C1C'),
    'ic_clear': ('oval', 96, 96, '#B0BEC5', '清除', B),
    'ic_edit': ('round:18', 96, 96, '#90CAF9', '编辑', '#0D47A1'),
    'edu_alumni_refresh': ('round:18', 96, 96, '#C5E1A5', '刷新', '#1B5E20'),
    'edu_info_hide': ('round:18', 96, 96, '#5C6BC0', '显示', W),
    'edu_info_show': ('round:18', 96, 96, '#4FC3F7', '隐藏', B),
    'edu_sfzh': ('round:18', 96, 96, '#BA68C8', '显示', B),
    'edu_sfzh_mingwen': ('round:18', 96, 96, '#4DB6AC', '隐藏', B),
    'edu_service_next1': ('oval', 96, 96, THEME, '上一条', W),
    'edu_service_next2': ('oval', 96, 96, THEME, '下一条', W),
    'edu_service_next3': ('oval', 96, 96, '#CFD8DC', '上一条', '#37474F'),
    'edu_service_next4': ('oval', 96, 96, '#CFD8DC', '下一条', '#37474F'),
    'chat_voice': ('oval', 96, 96, THEME, '语音', W),
    'chat_keyboard': ('oval', 96, 96, '#455A64', '键盘', W),
    'chat_emoji': ('oval', 96, 96, '#FFB300', '表情', B),
    'chat_more': ('oval', 96, 96, '#2E7D32', '更多', W),
    'chat_menu': ('oval', 96, 96, '#6A1B9A', '菜单', W),
    'chat_emoji_add': ('round:18', 96, 96, '#FFE082', '添加', B),
}


def shape(kind, w, h):
    kind, _, r = kind.partition(':')
    r = int(r or 0)
    if kind == 'oval':
        return ['-draw', f'ellipse {(w - 1) / 2},{(h - 1) / 2} {(w - 1) / 2},{(h - 1) / 2} 0,360']
    if kind == 'rect':
        return ['-draw', f'rectangle 0,0 {w - 1},{h - 1}']
    if kind == 'round':
        return ['-draw', f'roundrectangle 0,0 {w - 1},{h - 1} {r},{r}']
    if kind == 'top':  # rounded top corners only
        return ['-draw', f'roundrectangle 0,0 {w - 1},{h - 1 + r} {r},{r}']
    return ['-draw', f'roundrectangle 0,{-r} {w - 1},{h - 1} {r},{r}']  # bottom


def nine(kind, w, h):
    kind, _, r = kind.partition(':')
    r = int(r or 0)
    x0, x1 = r + 1, w - r
    y0, y1 = (r + 1, h) if kind == 'top' else (1, h - r) if kind == 'bottom' else (r + 1, h - r)
    # stretch (top, left) between the corners; content (bottom, right) all of it, so no padding is added
    return ['-bordercolor', 'none', '-border', '1', '+antialias', '-fill', 'black',
            '-draw', f'line {x0},0 {x1},0', '-draw', f'line 0,{y0} 0,{y1}',
            '-draw', f'line 1,{h + 1} {w},{h + 1}', '-draw', f'line {w + 1},1 {w + 1},{h}']


os.makedirs(OUT, exist_ok=True)
for name, (kind, w, h, fill, *word) in ART.items():
    cmd = [C, '-size', f'{w}x{h}', 'xc:none', '-fill', fill] + shape(kind, w, h)
    if word:
        text, colour = word
        cmd += ['-font', F, '-pointsize', '30' if len(text) < 3 else '24', '-fill', colour,
                '-gravity', 'center', '-annotate', '+0+0', text, '-gravity', 'northwest']
    if name.endswith('.9'):
        cmd += nine(kind, w, h)
    subprocess.run(cmd + ['-strip', 'PNG32:' + os.path.join(OUT, name + '.png')], check=True)
