/*
 * Sends song votes to two remote HTTP endpoints and turns each outcome into a VoteResult.
 * votePoplista issues a query-string GET, while voteUp and voteDown share vote(), which posts a
 * JSON body and parses the JSON reply. Both paths catch any Exception and return Error instead of
 * throwing, so callers only branch on the result.
 */
package com.obmebex.selvolix.data.repository

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType

import kotlinx.serialization.json.Json

class VoteRepository(
    private val httpClient: HttpClient
) {
    companion object {
        private const val VOTE_URL = "https://api.rmfon.pl/vote"
        private const val POPLISTA_VOTE_URL = "https://www.rmf.fm/r/poplista/glos.html"
        private const val STATION_ID = 5
        private const val SCORE_UP = 5
        private const val SCORE_DOWN = 1
    }

    /**
     * ignoreUnknownKeys lets the reply carry extra fields without failing decoding; encodeDefaults
     * keeps request fields left at their defaults in the posted body.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
    }

    /**
     * Vote on poplista
     * @param id content ID
     * @param isUpvote true for g=2, false for g=1
     * @param isProposal true if this is a proposal track (p=1), false if it's a poplista position (p=0)
     */
    suspend fun votePoplista(id: String, isUpvote: Boolean, isProposal: Boolean): VoteResult {
        return try {
            val grade = if (isUpvote) "2" else "1"
            val proposal = if (isProposal) "1" else "0"
            // For example, id "123" with isUpvote true and isProposal false produces
            // "?g=2&p=0&idn=123".
            val voteUrl = "$POPLISTA_VOTE_URL?g=$grade&p=$proposal&idn=$id"

            println("VoteRepository: Voting on poplista item $id (upvote=$isUpvote, proposal=$isProposal)")
            println("VoteRepository: URL: $voteUrl")

            // Simple GET request; the response body is only logged
            val response = httpClient.get(voteUrl)
            val body = response.bodyAsText()

            println("VoteRepository: Poplista vote response: $body")
            // The body is not inspected, so any request that completes without an exception counts
            // as a success.
            VoteResult.Success
        } catch (e: Exception) {
            println("VoteRepository: Error voting on poplista: ${e.message}")
            e.printStackTrace()
            VoteResult.Error(e.message ?: "Unknown error")
        }
    }

    /**
     * Vote up (score 5) for current song
     */
    suspend fun voteUp(selector: String): VoteResult {
        return vote(selector, SCORE_UP)
    }

    /**
     * Vote down (score 1) for current song
     */
    suspend fun voteDown(selector: String): VoteResult {
        return vote(selector, SCORE_DOWN)
    }

    /**
     * The score is 5 from voteUp or 1 from voteDown, and parentId is always STATION_ID.
     */
    private suspend fun vote(selector: String, score: Int): VoteResult {
        return try {
            val request = VoteRequest(
                objectId = selector,
                score = score,
                parentId = STATION_ID
            )

            val requestBody = json.encodeToString(VoteRequest.serializer(), request)
            println("VoteRepository: Sending vote request: $requestBody")

            val httpResponse = httpClient.post(VOTE_URL) {
                contentType(ContentType.Application.Json)
                setBody(requestBody)
            }

            val responseBody = httpResponse.bodyAsText()
            println("VoteRepository: Response: $responseBody")

            // A reply that is not valid JSON for VoteResponse throws here and ends up as Error
            // through the catch block.
            val response = json.decodeFromString(VoteResponse.serializer(), responseBody)

            // Any status other than "success" or "error" is also reported as Error with the
            // server's message.
            when (response.status) {
                "success" -> VoteResult.Success
                "error" -> {
                    // The case-insensitive substring match means a message such as "You have
                    // already voted" maps to AlreadyVoted.
                    if (response.message.contains("Already voted", ignoreCase = true)) {
                        VoteResult.AlreadyVoted
                    } else {
                        VoteResult.Error(response.message)
                    }
                }
                else -> VoteResult.Error(response.message)
            }
        } catch (e: Exception) {
            println("VoteRepository: Error voting: ${e.message}")
            e.printStackTrace()
            VoteResult.Error(e.message ?: "Unknown error")
        }
    }
}
