/*
 * Binds a two-level tree of ListElement rows and keeps each row's favorite check in step with two
 * lists, favoriteSelectedList and selectedElements. Rows without a parent get an expand arrow, and
 * child rows get a channel icon. A tap on a row's check goes through onCheckClick to
 * updateFavorite. That method changes the isFavorite flags and select states of the row and its
 * children or parent, applies a limit of 256 counted with the group's channel map, and then
 * redraws the list and calls CheckChangeListener. With group devType 1 every favorite is cleared
 * before a new one is set; with other devTypes a device's state follows its channels.
 */
package com.mm.android.phone.favorite.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.phone.utility.UIUtility;

import java.util.ArrayList;
import java.util.List;

public class FavoriteTreeAdapter extends DHBaseAdapter {
    protected Context context;
    /**
     * The same list object the caller passed in, so flag changes made here show in the caller's
     * list; every parent and child scan walks it.
     */
    private List<ListElement> elements;

    public List<ListElement> getElements() {
        return elements;
    }

    private int downIconRes = R.drawable.selector_downopen_icon;
    private int rightIconRes = R.drawable.selector_rightopen_icon;
    private int channelIconRes = com.mm.logic.R.drawable.common_list_channel_n;
    private int checkSelectedRes = com.mm.logic.R.drawable.common_body_check_h;
    /**
     * Partial selection uses the same drawable as full selection, so tags 1 and 2 look alike; only
     * checkHalfRes marks a half-selected device.
     */
    private int checkPartialSelectedRes = com.mm.logic.R.drawable.common_body_check_h;
    private int checkNormalRes = com.mm.logic.R.drawable.common_body_check_n;

    private int checkHalfRes = com.mm.logic.R.drawable.common_body_checkhalf_n;

    /**
     * Rows drawn as chosen; bindView reads it to give tag 2 to rows whose own flag is 0.
     */
    private ArrayList<ListElement> favoriteSelectedList = new ArrayList<>();
    private Group group;
    /**
     * Rows counted against the 256 limit together with the group's channel map.
     */
    private ArrayList<ListElement> selectedElements = new ArrayList<>();

    /**
     * Counts only child rows, those with a parent, whose flag is 1, so device rows never add to
     * the total.
     */
    public int getFavoriteCount() {
        int count = 0;
        for (int i = 0; i < elements.size(); i++) {
            if (elements.get(i).isMhasParent() && elements.get(i).getIsFavorite() == 1) {
                count++;
            }
        }
        return count;
    }

    public FavoriteTreeAdapter(Context context, int resourceId, List<ListElement> elements,
                               Group group, CheckChangeListener checkChangeListener) {
        super(context, resourceId);
        this.context = context;
        this.elements = elements;
        this.group = group;
        this.checkChangeListener = checkChangeListener;
    }


    @Override
    public void convert(DHBaseViewHolder viewHolder, Object item, int position, ViewGroup parent) {
        ListElement ele = (ListElement) item;
        bindView(viewHolder, ele, position, parent);
    }

    /**
     * Draws the row from getItem(position) rather than ele. It records the check state as a tag on
     * devArrow for onCheckClick: 1 is favorite, 2 is favorite under devType 1 or listed in
     * favoriteSelectedList, and 3 is not chosen.
     */
    public void bindView(DHBaseViewHolder viewHolder, ListElement ele, int position, final ViewGroup parent) {
        ImageView devMargin = (ImageView) viewHolder.findViewById(com.mm.android.devicemodule.R.id.device_magin);
        ImageView devicesIcon = (ImageView) viewHolder.findViewById(R.id.device_icon);
        TextView devicesDes = (TextView) viewHolder.findViewById(R.id.device_item_desc);
        ImageView devArrow = (ImageView) viewHolder.findViewById(com.mm.android.deviceaddmoudle.R.id.device_arrow);
        View layout = viewHolder.findViewById(R.id.root);

        devMargin.setVisibility(View.VISIBLE);
        ListElement listElement = (ListElement) getItem(position);
        if (!listElement.isMhasParent()) {
            if (listElement.isExpanded()) {
                devMargin.setBackgroundResource(downIconRes);
            } else {
                devMargin.setBackgroundResource(rightIconRes);
            }
            devicesIcon.setVisibility(View.GONE);
        } else {
            devicesIcon.setVisibility(View.VISIBLE);
            devicesIcon.setImageResource(channelIconRes);
            devMargin.setVisibility(View.INVISIBLE);
        }

        devicesDes.setText(listElement.getName());
        int pLeft = UIUtility.dipToPx(context, 14.0F);
        int id = listElement.getId();
        // A row with id -4 gets no margin icon and a hidden check, so it cannot be toggled.
        if (id == -4) {
            devMargin.setVisibility(View.GONE);
            devicesDes.setTextColor(context.getResources().getColorStateList(com.mm.logic.R.color.color_common_all_tabbar_text_n));
            devicesDes.setPadding(pLeft, 0, 0, 0);
            devArrow.setVisibility(View.GONE);
        } else {
            devicesDes.setPadding(pLeft, 0, 0, 0);
            devArrow.setVisibility(View.VISIBLE);
            layout.setBackgroundResource(com.mm.logic.R.drawable.table_single_item);
        }

        // With devType 1, binding a favorite row that is not yet selected runs updateFavorite,
        // which first clears every other favorite. At most one element stays favorite in that mode.
        if (listElement.getIsFavorite() == 1) {
            if (group.getDevType() == 1) {
                favoriteSelectedList.add(listElement);
                devArrow.setBackgroundResource(checkPartialSelectedRes);
                devArrow.setTag(2);
                if (!selectedElements.contains(listElement)) {
                    updateFavorite(true, listElement);
                }
            } else {
                devArrow.setBackgroundResource(checkSelectedRes);
                devArrow.setTag(1);
            }
        } else {
            // A row whose flag is 0 still shows as chosen when an earlier updateFavorite put it in
            // favoriteSelectedList.
            if (favoriteSelectedList.contains(listElement)) {
                devArrow.setBackgroundResource(checkPartialSelectedRes);
                devArrow.setTag(2);
            } else {
                devArrow.setBackgroundResource(checkNormalRes);
                devArrow.setTag(3);
            }
        }

        // For devType 0 a half-selected device gets this icon in place of the one chosen above but
        // keeps its tag, so a tap still follows that tag.
        if (listElement.isMhasChild() && group.getDevType() == 0) {
            if (listElement.getSelectState() == ListElement.SELECT_STATE.HALF_SELECTED) {
                devArrow.setBackgroundResource(checkHalfRes);
            }
        }

        // Set on every bind because row views are reused; the lambda captures this row's element.
        devArrow.setOnClickListener(v -> onCheckClick(listElement, v));

    }

    /**
     * Tags 1 and 2 both clear the favorite, and tag 3 sets it; any other tag does nothing.
     */
    private void onCheckClick(ListElement ele, View v) {
        int state = (int) v.getTag();
        switch (state) {
            case 1:
                // 取消收藏
                updateFavorite(false, ele);
                break;
            case 2:
                // 取消收藏
                updateFavorite(false, ele);
                break;
            case 3:
                // 收藏
                updateFavorite(true, ele);
                break;
            default:
                break;
        }
    }


    private void updateFavorite(boolean isFavorite, ListElement ele) {
        // Clears both lists as well as every flag, so afterwards only ele can be chosen, and the
        // 256 checks below count from an empty selection.
        if (group.getDevType() == 1) {
            favoriteSelectedList.clear();
            if (this.selectedElements.size() > 0) {
                selectedElements.clear();
            }

            for (ListElement element : elements) {
                if (element.getIsFavorite() == 1) {
                    element.setIsFavorite(0);
                }
            }
        }

        // Rows with children are devices; other rows are channels, handled through their parent.
        boolean isParent = ele.isMhasChild();
        ArrayList<ListElement> childList = new ArrayList<>();
        if (isParent) {

            if (isFavorite) {
                // 添加当前设备
                ele.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                ele.setIsFavorite(1);
                favoriteSelectedList.add(ele);
                selectedElements.add(ele);

                for (ListElement element : elements) {
                    if (ele.getId() == element.getParent() && !favoriteSelectedList.contains(element)) {
                        // 筛选当前选中设备的子节点,将没有被选中并且previewNum为-1的通道加入选中集合
                        if (element.getPreviewNum() == -1) {
                            childList.add(element);
                        }
                    }
                }

                // This check runs before the children are flagged and join the lists. Example: 250
                // in the channel map + 1 selected (the device) + 6 children = 257 > 256, so it is
                // rejected. This return skips notifyDataSetChanged and the listener.
                if (childList.size() + group.getChannelMap().size() + selectedElements.size() > 256) {
                    ele.setIsFavorite(0);
                    favoriteSelectedList.remove(ele);
                    selectedElements.remove(ele);
                    Toast.makeText(context, context.getString(com.mm.logic.R.string.fav_save_max_camera), Toast.LENGTH_SHORT).show();
                    return;
                }

                for (ListElement child : childList) {
                    child.setIsFavorite(1);
                }
                favoriteSelectedList.addAll(childList);
                selectedElements.addAll(childList);

            } else {
                ele.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                ele.setIsFavorite(0);
                favoriteSelectedList.remove(ele);
                selectedElements.remove(ele);
                // Clears every direct child, including children with a previewNum other than -1,
                // which the add path never flags.
                for (ListElement element : elements) {
                    if (ele.getId() == element.getParent()) {
                        element.setIsFavorite(0);
                        favoriteSelectedList.remove(element);
                        selectedElements.remove(element);
                    }
                }
            }
        } else {
            // Looked up in getData(). When no parent is found, only the shared block below sets or
            // clears the row's own flag.
            ListElement parentElement = findElementById(ele.getParent());
            // 点击是否选中，都需要判断与父节点的关联关系
            if (parentElement != null) {
                // 如果设备所有通道都被选中，需要更新父节点状态，设备没有都被选中，需要查看设备父节点是否还有被选中的设备，来判断状态
                if (isFavorite) {
                    ele.setIsFavorite(1);
                    selectedElements.add(ele);
                    favoriteSelectedList.add(ele);
                    // isAllChildrenSelected can itself clear the parent's flag first, when one or
                    // fewer children are chosen.
                    if (isAllChildrenSelected(parentElement)) {
                        // 父节点全选中，且如果父节点没有被选中，把父节点加为选中状态
                        parentElement.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                        if (!favoriteSelectedList.contains(parentElement)) {
                            // childList is still empty on this path, so only the parent is added,
                            // and only to favoriteSelectedList.
                            childList.add(parentElement);
                            favoriteSelectedList.addAll(childList);
                        }
                    } else {
                        // 如果设备通道减去全部状态，因为当前不是全部状态，需要查看是否全部取消
                        updateParentSelectState(parentElement);
                    }
                } else {
                    // 子节点被取消,父节点去判断关系
                    ele.setIsFavorite(0);
                    favoriteSelectedList.remove(ele);
                    selectedElements.remove(ele);
                    updateParentSelectState(parentElement);
                }
            }
        }

        // Second limit check, made after the lists were updated. For a device the state set above
        // stays when the total is over 256. For a channel the limit is reached at 256, and the
        // changes to ele are undone. Example: 200 in the channel map and 56 selected gives 256,
        // which blocks a channel but not a device.
        if (isFavorite) {
            if (isParent) {
                if (selectedElements.size() + group.getChannelMap().size() > 256) {
                    Toast.makeText(context, context.getString(com.mm.logic.R.string.fav_save_max_camera),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (selectedElements.size() + group.getChannelMap().size() >= 256) {
                ele.setIsFavorite(0);
                favoriteSelectedList.remove(ele);
                selectedElements.remove(ele);
                favoriteSelectedList.removeAll(childList);
                Toast.makeText(context, context.getString(com.mm.logic.R.string.fav_save_max_camera),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            if (!favoriteSelectedList.contains(ele)) {
                favoriteSelectedList.add(ele);
            }
            if (!isParent) {
                // Clearing the device's matching channels may also clear ele. The lines after it
                // flag ele and add it back, so this order keeps ele chosen.
                if (ele.getPreviewNum() != -1) {
                    clearDeviceChannels(ele.getId(), ele);
                }
                ele.setIsFavorite(1);
                if (!favoriteSelectedList.contains(ele)) {
                    favoriteSelectedList.add(ele);
                }
                if (!selectedElements.contains(ele)) {
                    selectedElements.add(ele);
                }
            }
        } else {
            // Runs after the branch logic, so ele ends up unflagged even when its parent could not
            // be found.
            ele.setIsFavorite(0);
            favoriteSelectedList.remove(ele);
            selectedElements.remove(ele);
        }
        // Reached only when no limit check returned, so a rejected change neither redraws nor
        // calls the listener.
        notifyDataSetChanged();
        if (checkChangeListener != null) {
            checkChangeListener.onCheckChanged();
        }
    }

    /**
     * Returns the first row in the adapter's data with this id, or null when none matches.
     */
    private ListElement findElementById(int elementId) {
        List<ListElement> list = getData();
        for (ListElement ele : list) {
            if (ele.getId() == elementId) {
                return ele;
            }
        }
        return null;
    }

    // 判断是否全选状态
    private boolean isAllChildrenSelected(ListElement mParentEle) {
        boolean isAllChildSelect = false;
        int childSelNum = 0;
        int mChannelNum = 0;
        for (ListElement ele : elements) {
            if (ele.getParent() == mParentEle.getId() && !ele.isMhasChild()) {
                if (ele.getIsFavorite() == 1) {
                    childSelNum++; // 筛选子节点，是否被选中设置
                }

                if (ele.previewNum != -1) {
                    continue;
                }
                mChannelNum++;
            }
        }
        if (childSelNum <= 1) { // 选中的子节点不超过一个时，取消父节点的选中
            mParentEle.setIsFavorite(0);
            favoriteSelectedList.remove(mParentEle);
            selectedElements.remove(mParentEle);
        }
        if (childSelNum >= mChannelNum) {
            isAllChildSelect = true; // 筛选节点为全选状态
        }
        return isAllChildSelect;
    }

    /**
     * Finds the device that owns the channel with this id, and then checks every tree row against
     * that device's channels from getZeroChannelsByDid. Each matching row without children gets
     * its flag, list entries and select state cleared. When no device is found, nothing changes.
     */
    private void clearDeviceChannels(int elementId, ListElement ele) {
        Device device = DeviceManager.instance().getDeviceByChannelID(elementId);
        if (device == null) {
            return;
        }

        List<Channel> list = ChannelManager.instance().getZeroChannelsByDid(device.getId());
        for (ListElement element : elements) {
            for (Channel channel : list) {
                if (channel.getId() == element.getId()) {
                    if (!element.isMhasChild()) {
                        element.setIsFavorite(0);
                        favoriteSelectedList.remove(element);
                        selectedElements.remove(element);
                        element.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                    }
                }
            }
        }
    }


    private CheckChangeListener checkChangeListener;

    /**
     * Compares flagged channels with the children whose previewNum is -1. None flagged clears the
     * parent and sets NO_SELECTED; some flagged marks it HALF_SELECTED. When every one is flagged,
     * it flags the parent and adds it to both lists without changing its select state. Example: 4
     * channels with 2 flagged gives HALF_SELECTED, and no children at all gives NO_SELECTED.
     */
    private ListElement.SELECT_STATE updateParentSelectState(ListElement parentListElement) {
        ArrayList<ListElement> childList = getChildElements(parentListElement.getId(),
                parentListElement.getIsFavorite());
        int favoriteCount = 0;
        for (ListElement ele : childList) {
            if (ele.getParent() == parentListElement.getId() && !ele.isMhasChild()
                    && ele.previewNum == -1) {
                if (isFavorite(ele)) {
                    favoriteCount++;
                }
            }
        }
        if (favoriteCount == 0) {
            // 都没有被选中
            // 1.取消父节点选中，并移除选中集合
            parentListElement.setIsFavorite(0);
            favoriteSelectedList.remove(parentListElement);
            selectedElements.remove(parentListElement);

            // 2.设为全部未选中状态
            parentListElement.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
            return ListElement.SELECT_STATE.NO_SELECTED;
        }
        if (favoriteCount > 0 && favoriteCount < childList.size()) {
            // 部分被选中，设为半选中状态
            parentListElement.setSelectState(ListElement.SELECT_STATE.HALF_SELECTED);
            return ListElement.SELECT_STATE.HALF_SELECTED;
        } else {
            parentListElement.setIsFavorite(1);
            favoriteSelectedList.add(parentListElement);
            selectedElements.add(parentListElement);
            return ListElement.SELECT_STATE.ALL_SELECTED;
        }
    }

    private boolean isFavorite(ListElement element) {
        return element.getIsFavorite() == 1;
    }

    /**
     * Returns the direct children whose previewNum is -1, in tree order.
     */
    private ArrayList<ListElement> getChildElements(int id, int type) {
        ArrayList<ListElement> list = new ArrayList<>();
        for (ListElement element : elements) {
            if (id == element.getParent()) {
                if (element.previewNum == -1) {
                    list.add(element);
                }
            }
        }
        return list;
    }

    /**
     * 当Check状态改变时调用
     */
    public interface CheckChangeListener {
        /**
         * check点击事件
         */
        void onCheckChanged();
    }
}
