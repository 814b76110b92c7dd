package types;

/**
 * What a news list shows: a normal category feed, a keyword feed, or the breaking-news tag blocks.
 */
public enum NewsType {
    NormalNews, Keyword, BreakingNews
}
