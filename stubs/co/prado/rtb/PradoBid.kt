/*
 * Stand-in for the Prado ad network's bid, which no registry serves: the bid response's text.
 */
package co.prado.rtb

class PradoBid(val text: String)
