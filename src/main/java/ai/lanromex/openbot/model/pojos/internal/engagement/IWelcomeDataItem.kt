/*
 * A class with no members; instances carry no data.
 */
package ai.lanromex.openbot.model.pojos.internal.engagement

class IWelcomeDataItem
