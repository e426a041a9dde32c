/*
 * A client configuration screen for the catch indicator, with seven toggle buttons, two arrow
 * buttons that step through icon styles, and a live preview of a sample name line. Every button
 * reads the current value from CatchIndicatorClientConfig, writes the change back and saves right
 * away. Suffix toggles also mark PokemonNameCache dirty. Both init and render call computeLayout,
 * so widgets and drawn text land on the same rows. Done and Escape both return to the parent
 * screen.
 */
package com.brarilia.catchindicator.client.gui;

import com.brarilia.catchindicator.client.CatchIndicatorClientConfig;
import com.brarilia.catchindicator.client.CobblemonAlphasCompat;
import com.brarilia.catchindicator.client.CobblemonSizeVariationCompat;
import com.brarilia.catchindicator.client.PokemonNameCache;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class CatchIndicatorConfigScreen extends Screen {
    /**
     * This glyph is styled with the configured icon font, so how it looks in the preview depends
     * on the selected style.
     */
    private static final String PREVIEW_SHINY_GLYPH = "\uA001";
    private static final int PREVIEW_SPECIAL_COLOR = 0xF2A23A;
    private static final int PREVIEW_MALE_COLOR = 0x55C8FF;

    /**
     * The layout constants below are pixel sizes that computeLayout stacks vertically. Most x
     * positions are offsets from the horizontal center of the screen.
     */
    private static final int BUTTON_WIDTH = 220;
    private static final int BUTTON_HEIGHT = 20;
    private static final int BUTTON_SPACING = 24;
    private static final int STYLE_GAP = 20;
    private static final int STYLE_LABEL_Y_OFFSET = -10;
    private static final int ARROWS_GAP = 20;
    private static final int PREVIEW_GAP = 14;
    private static final int PREVIEW_WIDTH = 160;
    private static final int PREVIEW_HEIGHT = 25;
    private static final int DONE_GAP = 28;
    private static final int ARROW_BUTTON_SIZE = 20;
    /**
     * With these offsets the left arrow spans centerX-88 to centerX-68 and the right arrow spans
     * centerX+68 to centerX+88. The pair is symmetric about the center and sits 8 pixels outside
     * the 160-wide preview panel edges at ±80.
     */
    private static final int LEFT_ARROW_X_OFFSET = -8;
    private static final int RIGHT_ARROW_X_OFFSET = -12;
    /**
     * This is the assumed text line height, used to center the preview text in the 25-pixel panel:
     * (25-9)/2 = 8 pixels from the top.
     */
    private static final int PREVIEW_LABEL_HEIGHT = 9;
    /**
     * This keeps the first button below the title, which render draws at y=20.
     */
    private static final int MIN_CONTENT_TOP = 40;

    /**
     * onClose makes this screen current again when the config screen closes.
     */
    private final Screen parent;
    private Button enabledButton;
    private Button revealNamesButton;
    private Button discoveryPopupButton;
    private Button shinySuffixButton;
    private Button specialSuffixButton;
    private Button sizeSuffixButton;
    private Button genderSuffixButton;

    public CatchIndicatorConfigScreen(Screen parent) {
        super(Component.translatable("catchindicator.config.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Positions are recomputed from the current width and height each time init runs.
        Layout layout = computeLayout();
        int centerX = this.width / 2;
        int y = layout.firstButtonY();

        // Each toggle flips the stored value, saves it, then calls setMessage because the label
        // was built once when the button was created.
        this.enabledButton = Button.builder(getEnabledLabel(), b -> {
            CatchIndicatorClientConfig.setEnabled(!CatchIndicatorClientConfig.isEnabled());
            CatchIndicatorClientConfig.save();
            b.setMessage(getEnabledLabel());
        }).bounds(centerX - BUTTON_WIDTH / 2, y, BUTTON_WIDTH, BUTTON_HEIGHT).build();
        this.addRenderableWidget(this.enabledButton);
        y += BUTTON_SPACING;

        this.revealNamesButton = Button.builder(getRevealNamesLabel(), b -> {
            boolean newValue = !CatchIndicatorClientConfig.revealUnknownNames();
            CatchIndicatorClientConfig.setRevealUnknownNames(newValue);
            CatchIndicatorClientConfig.save();
            // The new value is pushed to the name cache after saving, so cached names follow the
            // reveal setting.
            PokemonNameCache.applyRevealUnknownNamesSetting(newValue);
            b.setMessage(getRevealNamesLabel());
        }).bounds(centerX - BUTTON_WIDTH / 2, y, BUTTON_WIDTH, BUTTON_HEIGHT).build();
        this.addRenderableWidget(this.revealNamesButton);
        y += BUTTON_SPACING;

        this.discoveryPopupButton = Button.builder(getDiscoveryPopupsLabel(), b -> {
            CatchIndicatorClientConfig.setDiscoveryPopups(!CatchIndicatorClientConfig.discoveryPopups());
            CatchIndicatorClientConfig.save();
            b.setMessage(getDiscoveryPopupsLabel());
        }).bounds(centerX - BUTTON_WIDTH / 2, y, BUTTON_WIDTH, BUTTON_HEIGHT).build();
        this.addRenderableWidget(this.discoveryPopupButton);
        y += BUTTON_SPACING;

        this.shinySuffixButton = Button.builder(getShinySuffixLabel(), b -> {
            CatchIndicatorClientConfig.setShowShinySuffix(!CatchIndicatorClientConfig.showShinySuffix());
            CatchIndicatorClientConfig.save();
            // Marking every cached name dirty makes names rebuild with or without this suffix.
            PokemonNameCache.markAllDirty();
            b.setMessage(getShinySuffixLabel());
        }).bounds(centerX - BUTTON_WIDTH / 2, y, BUTTON_WIDTH, BUTTON_HEIGHT).build();
        this.addRenderableWidget(this.shinySuffixButton);
        y += BUTTON_SPACING;

        this.specialSuffixButton = Button.builder(getSpecialSuffixLabel(), b -> {
            CatchIndicatorClientConfig.setShowSpecialSuffix(!CatchIndicatorClientConfig.showSpecialSuffix());
            CatchIndicatorClientConfig.save();
            PokemonNameCache.markAllDirty();
            b.setMessage(getSpecialSuffixLabel());
        }).bounds(centerX - BUTTON_WIDTH / 2, y, BUTTON_WIDTH, BUTTON_HEIGHT).build();
        this.addRenderableWidget(this.specialSuffixButton);
        y += BUTTON_SPACING;

        this.sizeSuffixButton = Button.builder(getSizeSuffixLabel(), b -> {
            CatchIndicatorClientConfig.setShowSizeSuffix(!CatchIndicatorClientConfig.showSizeSuffix());
            CatchIndicatorClientConfig.save();
            PokemonNameCache.markAllDirty();
            b.setMessage(getSizeSuffixLabel());
        }).bounds(centerX - BUTTON_WIDTH / 2, y, BUTTON_WIDTH, BUTTON_HEIGHT).build();
        // When size variation support is absent, the button cannot be clicked and its label shows
        // the unavailable text. The stored flag is left as it is.
        this.sizeSuffixButton.active = CobblemonSizeVariationCompat.isAvailable();
        this.addRenderableWidget(this.sizeSuffixButton);
        y += BUTTON_SPACING;

        this.genderSuffixButton = Button.builder(getGenderSuffixLabel(), b -> {
            CatchIndicatorClientConfig.setShowGenderSuffix(!CatchIndicatorClientConfig.showGenderSuffix());
            CatchIndicatorClientConfig.save();
            PokemonNameCache.markAllDirty();
            b.setMessage(getGenderSuffixLabel());
        }).bounds(centerX - BUTTON_WIDTH / 2, y, BUTTON_WIDTH, BUTTON_HEIGHT).build();
        // There is no y increment after the seventh button; the arrows and Done use layout rows
        // instead. computeLayout hard-codes seven settings to match these buttons.
        this.addRenderableWidget(this.genderSuffixButton);

        // cycleStyle only changes the value, so each arrow saves afterwards. The style label and
        // preview pick up the change on the next render because they read the config every frame.
        this.addRenderableWidget(Button.builder(Component.literal("<"), b -> {
            this.cycleStyle(-1);
            CatchIndicatorClientConfig.save();
        }).bounds(centerX - 80 + LEFT_ARROW_X_OFFSET, layout.arrowsY(), ARROW_BUTTON_SIZE, ARROW_BUTTON_SIZE).build());

        this.addRenderableWidget(Button.builder(Component.literal(">"), b -> {
            this.cycleStyle(1);
            CatchIndicatorClientConfig.save();
        }).bounds(centerX + 80 + RIGHT_ARROW_X_OFFSET, layout.arrowsY(), ARROW_BUTTON_SIZE, ARROW_BUTTON_SIZE).build());

        this.addRenderableWidget(Button.builder(Component.translatable("catchindicator.config.done"), b -> this.onClose())
                .bounds(centerX - BUTTON_WIDTH / 2, layout.doneY(), BUTTON_WIDTH, BUTTON_HEIGHT).build());
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // super.render runs first so the title, label and preview panel are drawn after it, on top
        // of what it draws.
        super.render(g, mouseX, mouseY, partialTick);
        Layout layout = computeLayout();
        int centerX = this.width / 2;
        int panelX = centerX - 80;
        int panelY = layout.previewY();

        g.drawCenteredString(this.font, this.title, centerX, 20, 0xFFFFFF);

        String style = CatchIndicatorClientConfig.getIconStyle();
        // The label sits at styleLabelY+26, inside the arrow row (styleLabelY+20 to +40). A
        // 9-pixel line there is roughly centered between the two arrows.
        g.drawCenteredString(
                this.font,
                Component.translatable("catchindicator.config.style", style),
                centerX,
                layout.styleLabelY() + 26,
                0xFFFFFF
        );

        // A translatable dark fill forms the panel; the four 1-pixel fills that follow draw its
        // top, bottom, left and right borders.
        g.fill(panelX, panelY, panelX + PREVIEW_WIDTH, panelY + PREVIEW_HEIGHT, 0xCC0B0B0B);
        g.fill(panelX, panelY, panelX + PREVIEW_WIDTH, panelY + 1, 0xFF2A2A2A);
        g.fill(panelX, panelY + PREVIEW_HEIGHT - 1, panelX + PREVIEW_WIDTH, panelY + PREVIEW_HEIGHT, 0xFF2A2A2A);
        g.fill(panelX, panelY, panelX + 1, panelY + PREVIEW_HEIGHT, 0xFF2A2A2A);
        g.fill(panelX + PREVIEW_WIDTH - 1, panelY, panelX + PREVIEW_WIDTH, panelY + PREVIEW_HEIGHT, 0xFF2A2A2A);

        Component preview = this.buildPreviewComponent();
        int textW = this.font.width(preview);
        // The text is centered on the screen center, which is also the panel's center.
        int textX = centerX - (textW / 2);
        int textY = panelY + (PREVIEW_HEIGHT - PREVIEW_LABEL_HEIGHT) / 2;
        g.drawString(this.font, preview, textX, textY, 0xFFFFFF, false);
    }

    /**
     * This picks the translation key for on or off, for use as the argument of each setting label.
     */
    private static Component onOff(boolean value) {
        return Component.translatable(value ? "catchindicator.config.on" : "catchindicator.config.off");
    }

    private Component getEnabledLabel() {
        return Component.translatable("catchindicator.config.enabled", onOff(CatchIndicatorClientConfig.isEnabled()));
    }

    private Component getRevealNamesLabel() {
        return Component.translatable("catchindicator.config.reveal_unknown_names", onOff(CatchIndicatorClientConfig.revealUnknownNames()));
    }

    private Component getDiscoveryPopupsLabel() {
        return Component.translatable("catchindicator.config.discovery_popups", onOff(CatchIndicatorClientConfig.discoveryPopups()));
    }

    private Component getShinySuffixLabel() {
        return Component.translatable("catchindicator.config.show_shiny_suffix", onOff(CatchIndicatorClientConfig.showShinySuffix()));
    }

    private Component getSpecialSuffixLabel() {
        return Component.translatable("catchindicator.config.show_special_suffix", onOff(CatchIndicatorClientConfig.showSpecialSuffix()));
    }

    /**
     * When size variation support is missing, the label omits the on/off state entirely.
     */
    private Component getSizeSuffixLabel() {
        if (!CobblemonSizeVariationCompat.isAvailable()) {
            return Component.translatable("catchindicator.config.show_size_suffix_unavailable");
        }
        return Component.translatable("catchindicator.config.show_size_suffix", onOff(CatchIndicatorClientConfig.showSizeSuffix()));
    }

    private Component getGenderSuffixLabel() {
        return Component.translatable("catchindicator.config.show_gender_suffix", onOff(CatchIndicatorClientConfig.showGenderSuffix()));
    }

    /**
     * This steps through the supported styles with wrap-around. An empty list leaves the style
     * unchanged, and an unrecognized current style counts as index 0. For example, with three
     * styles at index 0 and delta -1, Java's % gives -1, and adding 3 lands on index 2, the last
     * style.
     */
    private void cycleStyle(int delta) {
        List<String> order = CatchIndicatorClientConfig.getSupportedStyleOrder();
        if (order.isEmpty()) return;
        int idx = order.indexOf(CatchIndicatorClientConfig.getIconStyle());
        if (idx < 0) idx = 0;
        int next = (idx + delta) % order.size();
        if (next < 0) next += order.size();
        CatchIndicatorClientConfig.setIconStyle(order.get(next));
    }

    /**
     * The preview is the icon in the configured icon font, a space, a fixed sample name, then each
     * enabled suffix preceded by a space, in the order shiny, special, size, gender. It mirrors
     * the current toggles without looking up any real entity.
     */
    private Component buildPreviewComponent() {
        MutableComponent icon = Component.literal("\uA000")
                .withStyle(s -> s.withFont(CatchIndicatorClientConfig.getIconFont()).withColor(0xFFFFFF));
        MutableComponent previewName = Component.literal("Pikachu");

        if (CatchIndicatorClientConfig.showShinySuffix()) {
            previewName.append(Component.literal(" "))
                    .append(Component.literal(PREVIEW_SHINY_GLYPH)
                            .withStyle(style -> style.withFont(CatchIndicatorClientConfig.getIconFont()).withColor(0xFFFFFF)));
        }

        if (CatchIndicatorClientConfig.showSpecialSuffix()) {
            previewName.append(Component.literal(" "))
                    .append(Component.translatable(CobblemonAlphasCompat.isAvailable()
                                    ? "catchindicator.marker.alpha"
                                    : "catchindicator.marker.special")
                            .withStyle(style -> style.withColor(PREVIEW_SPECIAL_COLOR)));
        }

        // The size suffix also requires size variation support, matching the disabled button
        // state.
        if (CatchIndicatorClientConfig.showSizeSuffix() && CobblemonSizeVariationCompat.isAvailable()) {
            previewName.append(Component.literal(" "))
                    .append(Component.translatable("catchindicator.size.huge"));
        }

        if (CatchIndicatorClientConfig.showGenderSuffix()) {
            previewName.append(Component.literal(" "))
                    .append(Component.literal("♂").withStyle(style -> style.withColor(PREVIEW_MALE_COLOR)));
        }

        // Each part is appended to an empty root so the icon's font and each suffix's color stay
        // separate.
        return Component.empty()
                .append(icon)
                .append(Component.literal(" "))
                .append(previewName);
    }

    @Override
    public void onClose() {
        Minecraft.getInstance().setScreen(this.parent);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Escape is handled here so it goes through onClose and returns to the parent; returning
        // true consumes the key.
        if (keyCode == InputConstants.KEY_ESCAPE) {
            this.onClose();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /**
     * The block is vertically centered, but never starts above MIN_CONTENT_TOP. settingsHeight is
     * 20+24×6 = 164, and totalHeight adds up to 301. For a height of 480, firstButtonY is
     * (480-301)/2 = 89; the style label is at 263, the arrows at 283, the preview at 317 and Done
     * at 370, so Done ends at 390 = 89+301. On screens shorter than 381 pixels, the start is
     * clamped to 40.
     */
    private Layout computeLayout() {
        int settingsCount = 7;
        int settingsHeight = BUTTON_HEIGHT + BUTTON_SPACING * (settingsCount - 1);
        int totalHeight = settingsHeight
                + STYLE_GAP
                + STYLE_LABEL_Y_OFFSET
                + BUTTON_HEIGHT
                + ARROWS_GAP
                + PREVIEW_GAP
                + PREVIEW_HEIGHT
                + DONE_GAP
                + BUTTON_HEIGHT;

        int firstButtonY = Math.max(MIN_CONTENT_TOP, (this.height - totalHeight) / 2);
        int lastButtonY = firstButtonY + BUTTON_SPACING * (settingsCount - 1);
        int styleLabelY = lastButtonY + BUTTON_HEIGHT + STYLE_GAP + STYLE_LABEL_Y_OFFSET;
        int arrowsY = styleLabelY + BUTTON_HEIGHT;
        int previewY = arrowsY + BUTTON_HEIGHT + PREVIEW_GAP;
        int doneY = previewY + PREVIEW_HEIGHT + DONE_GAP;
        return new Layout(firstButtonY, styleLabelY, arrowsY, previewY, doneY);
    }

    /**
     * This holds the y coordinates shared by init for widget placement and by render for text and
     * the preview panel.
     */
    private record Layout(int firstButtonY, int styleLabelY, int arrowsY, int previewY, int doneY) {
    }
}
