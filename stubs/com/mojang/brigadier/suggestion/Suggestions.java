// Stand-in for brigadier's Suggestions, not part of the mod.
package com.mojang.brigadier.suggestion;

import java.util.List;

public record Suggestions(List<String> list) {
}
