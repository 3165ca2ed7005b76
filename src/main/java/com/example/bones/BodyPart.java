/*
 * Lists fourteen body regions, which BonesCommand uses as keys for per-player values in HP_MAP.
 */
package com.example.bones;

public enum BodyPart {
  HEAD,
  CHEST,
  TORSO,
  SPINE,
  LEFT_RIB,
  RIGHT_RIB,
  LEFT_ARM,
  RIGHT_ARM,
  LEFT_HAND,
  RIGHT_HAND,
  LEFT_LEG,
  RIGHT_LEG,
  LEFT_FOOT,
  RIGHT_FOOT
}
