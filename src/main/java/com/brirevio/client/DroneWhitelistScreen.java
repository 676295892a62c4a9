/*
 * Lets a player edit the owner-name list of the entity identified by entityId, starting from the
 * names in the given DroneWhitelistData. Adding, removing and selecting change only the local
 * players list. save packs that list into a new DroneWhitelistData and sends it through
 * AdvancedCIWSNetwork.sendSaveWhitelist; the Save button, Done, and closing without an earlier
 * save all call it. Layout is recomputed from the screen size on every call: panelHeight feeds
 * listHeight, which feeds visibleRows and the input, button and footer offsets, and footerY feeds
 * layoutTop.
 */
package com.brirevio.client;

import com.brirevio.data.DroneWhitelistData;
import com.brirevio.network.AdvancedCIWSNetwork;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public class DroneWhitelistScreen extends Screen {
    private static final int PANEL_PADDING = 12;
    private static final int LIST_Y = 34;
    private static final int ROW_HEIGHT = 14;

    private final int entityId;
    /**
     * Working list of owner names; edits stay here until save sends it.
     */
    private final List<String> players = new ArrayList<>();

    private EditBox playerInput;
    private String status = "";
    /**
     * -1 means no selection; otherwise an index into players.
     */
    private int selectedPlayer = -1;
    /**
     * Index of the first visible row, kept within 0 to max(0, players.size() - visibleRows()).
     */
    private int playerScroll;
    /**
     * Set by save and never cleared, so closing sends only when no save has happened on this
     * screen.
     */
    private boolean sentSave;

    public DroneWhitelistScreen(int entityId, DroneWhitelistData data) {
        super(Component.m_237115_("screen.sbw_advanced_ciws.whitelist.title"));
        this.entityId = entityId;
        this.players.addAll(data.ownerNames());
    }

    /**
     * Widget positions come from the same layout helpers that rendering and the mouse handlers
     * use, so they line up at any screen size.
     */
    @Override
    protected void m_7856_() {
        int centerX = this.f_96543_ / 2;
        int top = layoutTop();
        int panelX = panelX();
        int panelWidth = panelWidth();
        int inputY = inputY();
        int buttonY = buttonY();
        int footerY = footerY();

        this.playerInput = new EditBox(this.f_96547_, panelX + PANEL_PADDING, top + inputY, panelWidth - PANEL_PADDING * 2, 18, Component.m_237115_("screen.sbw_advanced_ciws.whitelist.player_placeholder"));
        // Input is limited to 16 characters.
        this.playerInput.m_94199_(16);
        this.m_142416_(this.playerInput);

        this.m_142416_(Button.m_253074_(Component.m_237115_("screen.sbw_advanced_ciws.whitelist.remove"), button -> removeSelectedPlayer())
                .m_252987_(panelX + PANEL_PADDING, top + buttonY, 90, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237115_("screen.sbw_advanced_ciws.whitelist.add"), button -> addPlayer())
                .m_252987_(panelX + panelWidth - PANEL_PADDING - 62, top + buttonY, 62, 20).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237115_("screen.sbw_advanced_ciws.whitelist.save"), button -> save())
                .m_252987_(centerX - 100, top + footerY, 92, 20).m_253136_());
        // Done saves first, so the sentSave check in m_7379_ skips a second send.
        this.m_142416_(Button.m_253074_(Component.m_237115_("screen.sbw_advanced_ciws.whitelist.done"), button -> {
            save();
            this.m_7379_();
        }).m_252987_(centerX + 8, top + footerY, 92, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xD8060D12);

        int centerX = this.f_96543_ / 2;
        int top = layoutTop();
        int panelX = panelX();
        int panelWidth = panelWidth();
        graphics.m_280653_(this.f_96547_, this.f_96539_, centerX, top - 18, 0xFFBCEEFF);

        drawPanel(graphics, panelX, top, Component.m_237115_("screen.sbw_advanced_ciws.whitelist.owners"));

        renderPlayerRows(graphics, panelX + PANEL_PADDING, top + LIST_Y, panelWidth - PANEL_PADDING * 2, mouseX, mouseY);

        // The status line sits 24 pixels under the footer buttons; it shows after a save until
        // addPlayer clears it.
        if (!this.status.isEmpty()) {
            graphics.m_280653_(this.f_96547_, Component.m_237113_(this.status).m_130940_(ChatFormatting.GRAY), centerX, top + footerY() + 24, 0xFF9DB7C5);
        }
        // Widgets are drawn after the panel and rows so they appear on top.
        for (Renderable renderable : this.f_169369_) {
            renderable.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Every click first tries to select a row, then still goes to super so buttons and the
        // input box receive it.
        selectFromList(mouseX, mouseY, panelX() + PANEL_PADDING, layoutTop() + LIST_Y, panelWidth() - PANEL_PADDING * 2);
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (inside(mouseX, mouseY, panelX() + PANEL_PADDING, layoutTop() + LIST_Y, panelWidth() - PANEL_PADDING * 2, listHeight())) {
            // Each wheel event moves one row whatever the size of delta; a positive delta lowers
            // playerScroll. With 10 names and 4 visible rows, scroll stays within 0 to 6.
            playerScroll = clampScroll(playerScroll - (int) Math.signum(delta), players.size());
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public void m_7379_() {
        if (!sentSave) {
            save();
        }
        super.m_7379_();
    }

    private void drawPanel(GuiGraphics graphics, int x, int y, Component title) {
        int panelWidth = panelWidth();
        int panelHeight = panelHeight();
        graphics.m_280509_(x, y, x + panelWidth, y + panelHeight, 0xE20B1117);
        graphics.m_280509_(x, y, x + panelWidth, y + 2, 0xFF47D7AC);
        graphics.m_280509_(x, y + panelHeight - 1, x + panelWidth, y + panelHeight, 0xFF244452);
        graphics.m_280614_(this.f_96547_, title, x + PANEL_PADDING, y + 11, 0xFFBCEEFF, false);
        graphics.m_280509_(x + PANEL_PADDING, y + LIST_Y - 2, x + panelWidth - PANEL_PADDING, y + LIST_Y + listHeight() + 2, 0xBF000000);
        graphics.m_280509_(x + PANEL_PADDING, y + inputY() - 8, x + panelWidth - PANEL_PADDING, y + inputY() - 7, 0xFF244452);
    }

    private void renderPlayerRows(GuiGraphics graphics, int x, int y, int width, int mouseX, int mouseY) {
        if (players.isEmpty()) {
            graphics.m_280653_(this.f_96547_, Component.m_237115_("screen.sbw_advanced_ciws.whitelist.empty"), x + width / 2, y + listHeight() / 2 - 4, 0xFF6F8790);
            return;
        }

        // Only rows from playerScroll to playerScroll + visibleRows() are drawn, each placed by
        // its offset from the first visible row.
        int end = Math.min(players.size(), playerScroll + visibleRows());
        for (int i = playerScroll; i < end; i++) {
            int rowY = y + (i - playerScroll) * ROW_HEIGHT;
            // The selection colour wins over hover, and hover wins over the default.
            int color = i == selectedPlayer ? 0x8030BFA5 : inside(mouseX, mouseY, x, rowY, width, ROW_HEIGHT) ? 0x402A5965 : 0x201C2E36;
            graphics.m_280509_(x, rowY, x + width, rowY + ROW_HEIGHT - 1, color);
            graphics.m_280056_(this.f_96547_, players.get(i), x + 5, rowY + 3, 0xFFD6F6FF, false);
        }
    }

    private void selectFromList(double mouseX, double mouseY, int x, int y, int width) {
        if (!inside(mouseX, mouseY, x, y, width, listHeight())) {
            return;
        }
        // The index is the floored offset divided by ROW_HEIGHT plus the scroll: with the list top
        // at 57, mouseY 90 and playerScroll 1, 33 / 14 floors to 2, giving index 3.
        int index = playerScroll + Mth.m_14107_((mouseY - y) / ROW_HEIGHT);
        if (index >= 0 && index < players.size()) {
            selectedPlayer = index;
            // Selecting also copies the name into the input box.
            playerInput.m_94144_(players.get(index));
        }
    }

    private void addPlayer() {
        // Names are trimmed and lower-cased before the duplicate check; blank or already listed
        // names are ignored with no message.
        String value = playerInput.m_94155_().trim().toLowerCase();
        if (!value.isEmpty() && !players.contains(value)) {
            players.add(value);
            selectedPlayer = players.size() - 1;
            // Scrolls so the new name is the last visible row: with 6 names and 4 visible rows,
            // selectedPlayer 5 gives 5 - 4 + 1 = 2, showing rows 2 to 5.
            playerScroll = clampScroll(Math.max(0, selectedPlayer - visibleRows() + 1), players.size());
            status = "";
        }
    }

    private void removeSelectedPlayer() {
        if (selectedPlayer >= 0 && selectedPlayer < players.size()) {
            players.remove(selectedPlayer);
            // The selection keeps its index, moves to the new last row, or becomes -1 once the
            // list is empty; the scroll is clamped to the shorter list.
            selectedPlayer = Math.min(selectedPlayer, players.size() - 1);
            playerScroll = clampScroll(playerScroll, players.size());
        }
    }

    private void save() {
        // Each save sends the full current list, not only the changes.
        DroneWhitelistData data = new DroneWhitelistData();
        data.replaceOwnerNames(players);
        AdvancedCIWSNetwork.sendSaveWhitelist(entityId, data);
        sentSave = true;
        status = Component.m_237115_("message.sbw_advanced_ciws.whitelist.saved").getString();
    }

    private static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
        // Half-open bounds: a point on the right or bottom edge is outside.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    private int clampScroll(int value, int size) {
        return Mth.m_14045_(value, 0, Math.max(0, size - visibleRows()));
    }

    private int layoutTop() {
        // Centres a block of height footerY() + 20 and tries to leave 8 pixels below; at height
        // 240 the panel is 166, the block 194, and top is max(18, 120 - 97) = 23. If the block is
        // taller than the screen, top stays 18.
        int totalHeight = footerY() + 20;
        int preferredTop = Math.max(18, this.f_96544_ / 2 - totalHeight / 2);
        return Mth.m_14045_(preferredTop, 18, Math.max(18, this.f_96544_ - totalHeight - 8));
    }

    private int panelX() {
        return this.f_96543_ / 2 - panelWidth() / 2;
    }

    private int panelWidth() {
        // The screen width less 64, clamped to 190 to 300; a 400-wide screen gives 300.
        return Mth.m_14045_(this.f_96543_ - 64, 190, 300);
    }

    private int panelHeight() {
        // The screen height less 74, clamped to 138 to 198; 240 gives 166.
        return Mth.m_14045_(this.f_96544_ - 74, 138, 198);
    }

    private int listHeight() {
        // The panel height less 106, at least 42; a panel of 166 gives 60, room for 4 rows of 14.
        return Math.max(42, panelHeight() - 106);
    }

    private int visibleRows() {
        // At least one row, even when the list is shorter than ROW_HEIGHT.
        return Math.max(1, listHeight() / ROW_HEIGHT);
    }

    private int inputY() {
        // inputY, buttonY and footerY are offsets from layoutTop stacked below the list; at panel
        // height 166 they are 106, 134 and 174.
        return LIST_Y + listHeight() + 12;
    }

    private int buttonY() {
        return inputY() + 28;
    }

    private int footerY() {
        return panelHeight() + 8;
    }
}
