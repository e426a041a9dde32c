/*
 * Appends optional markers to a nameplate name in a fixed order: shiny glyph, one special marker,
 * size, then gender. Each marker is gated by its own config switch and preceded by a space. The
 * result is a new component that wraps the base name; a null name or Pokémon returns the base name
 * as is.
 */
package com.brarilia.catchindicator.client;

import com.cobblemon.mod.common.pokemon.Gender;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.Locale;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class PokemonNameplateSuffixHelper {
	private static final String SHINY_GLYPH = "\uA001";

	private static final int ALPHA_COLOR = 0xF2A23A;
	private static final int BOSS_COLOR = 0xFF6B6B;
	private static final int SPECIAL_COLOR = 0x8AE3FF;
	private static final int MALE_COLOR = 0x55C8FF;
	private static final int FEMALE_COLOR = 0xFF5555;

	private PokemonNameplateSuffixHelper() {
	}

	public static Component appendConfiguredSuffixes(Component baseName, Pokemon pokemon) {
		if (baseName == null || pokemon == null) {
			return baseName;
		}

		// Wrapping in an empty component means every append lands on out, and baseName itself
		// gains no siblings.
		MutableComponent out = Component.empty().append(baseName);
		appendShinySuffix(out, pokemon);
		appendSpecialSuffix(out, pokemon);
		appendSizeSuffix(out, pokemon);
		appendGenderSuffix(out, pokemon);
		return out;
	}

	private static void appendShinySuffix(MutableComponent out, Pokemon pokemon) {
		if (!CatchIndicatorClientConfig.showShinySuffix() || !pokemon.getShiny()) {
			return;
		}

		out.append(spacer())
				.append(Component.literal(SHINY_GLYPH).withStyle(style -> style.withFont(CatchIndicatorClientConfig.getIconFont()).withColor(0xFFFFFF)));
	}

	/**
	 * Adds at most one marker. Alpha wins over aspects; otherwise the first aspect containing
	 * "boss" or "special" (case-insensitive) ends the scan. For example, "Raid_Boss" yields the
	 * boss marker. When several aspects match, the set's iteration order decides which one wins.
	 */
	private static void appendSpecialSuffix(MutableComponent out, Pokemon pokemon) {
		if (!CatchIndicatorClientConfig.showSpecialSuffix()) {
			return;
		}

		if (CobblemonAlphasCompat.isAlpha(pokemon)) {
			out.append(spacer())
					.append(Component.translatable("catchindicator.marker.alpha").withStyle(style -> style.withColor(ALPHA_COLOR)));
			return;
		}

		Set<String> aspects = pokemon.getAspects();
		if (aspects == null || aspects.isEmpty()) {
			return;
		}

		for (String aspect : aspects) {
			if (aspect == null || aspect.isBlank()) {
				continue;
			}

			String normalized = aspect.toLowerCase(Locale.ROOT);
			if (normalized.contains("boss")) {
				out.append(spacer())
						.append(Component.translatable("catchindicator.marker.boss").withStyle(style -> style.withColor(BOSS_COLOR)));
				return;
			}

			if (normalized.contains("special")) {
				out.append(spacer())
						.append(Component.translatable("catchindicator.marker.special").withStyle(style -> style.withColor(SPECIAL_COLOR)));
				return;
			}
		}
	}

	/**
	 * Skipped when the size compat is unavailable or gives no translation key. A colour is
	 * applied, on a copy, only when SizeInfo provides one.
	 */
	private static void appendSizeSuffix(MutableComponent out, Pokemon pokemon) {
		if (!CatchIndicatorClientConfig.showSizeSuffix() || !CobblemonSizeVariationCompat.isAvailable()) {
			return;
		}

		CobblemonSizeVariationCompat.SizeInfo sizeInfo = CobblemonSizeVariationCompat.getSizeInfo(pokemon);
		if (sizeInfo == null || sizeInfo.translationKey() == null || sizeInfo.translationKey().isBlank()) {
			return;
		}

		Component sizeComponent = Component.translatable(sizeInfo.translationKey());
		if (sizeInfo.color() != null) {
			sizeComponent = sizeComponent.copy().withStyle(style -> style.withColor(sizeInfo.color()));
		}
		out.append(spacer()).append(sizeComponent);
	}

	private static void appendGenderSuffix(MutableComponent out, Pokemon pokemon) {
		if (!CatchIndicatorClientConfig.showGenderSuffix()) {
			return;
		}

		Gender gender = pokemon.getGender();
		if (gender == null || gender == Gender.GENDERLESS) {
			return;
		}

		// Null and genderless returned above; male and female each get their own symbol and
		// colour.
		out.append(spacer());
		if (gender == Gender.MALE) {
			out.append(Component.literal("\u2642").withStyle(style -> style.withColor(MALE_COLOR)));
		} else if (gender == Gender.FEMALE) {
			out.append(Component.literal("\u2640").withStyle(style -> style.withColor(FEMALE_COLOR)));
		}
	}

	private static Component spacer() {
		return Component.literal(" ");
	}
}
