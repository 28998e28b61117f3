package de.drarito.quizduellimersten.model;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one duel: its id, the catalogue and studio team parsed from JSON, and a team captain that
 * arrives later through putCaptain.
 */
public class Duel {

    public static final int MAX_ROUNDS = 6;
    public static final int MAX_QUESTIONS = 3;
    /**
     * Risk flags in EventChooseCategory default to an array of MAX_QUESTIONS entries.
     */
    public static final int MAX_ANSWERS = 4;

    public static final int TEAM_ID_DE = 1;
    public static final int TEAM_ID_STUDIO = 0;

    private int mId;
    private Catalogue mCatalogue;
    private StudioTeam mStudioTeam;
    private StudioTeam mTeamCaptain;

    /**
     * Both strings go through Gson. Malformed JSON throws, so no Duel is built; missing keys leave
     * fields at their Java defaults.
     */
    public Duel(final int duelId, final String catalogue, final String studioTeam) {
        mId = duelId;
        // parse catalogue and team information
        Gson gson = new Gson();
        setCatalogue(gson.fromJson(catalogue, Catalogue.class));
        setStudioTeam(gson.fromJson(studioTeam, StudioTeam.class));
    }

    public int getId() {
        return mId;
    }

    public void setId(final int id) {
        mId = id;
    }

    public Catalogue getCatalogue() {
        return mCatalogue;
    }

    public void setCatalogue(final Catalogue catalogue) {
        mCatalogue = catalogue;
    }

    public StudioTeam getStudioTeam() {
        return mStudioTeam;
    }

    public void setStudioTeam(final StudioTeam team) {
        mStudioTeam = team;
    }

    public void setTeamCaptain(final StudioTeam team){
        mTeamCaptain = team;
    }

    /**
     * Get Cat by id
     *
     * @param id Category id.
     *
     * @return Category or null
     */
    public Catalogue.RoundCategory getRoundCategoryById(final int id) {
        // Returns null while no catalogue is set, instead of throwing.
        return getCatalogue() != null ? getCatalogue().getRoundCategoryById(id) : null;
    }

    /**
     * Get Cat by round and index
     *
     * @param round round
     * @param index index in round
     *
     * @return Category or null
     */
    public Catalogue.RoundCategory getRoundCategoryByCatIndex(final int round, final int index) {
        return getCatalogue() != null ? getCatalogue().getRoundCategoryByCatIndex(round, index) : null;
    }

    /**
     * Return the Questions of the round category with id
     *
     * @param id Category RoundCatId
     *
     * @return {@link Question} array or null
     */
    public Question[] getQuestions(final int id) {
        return getCatalogue() != null ? getCatalogue().getQuestions(id) : null;
    }

    /**
     * Return the Categories
     *
     * @param roundId Categories for Round
     *
     * @return List holding {@link Catalogue.RoundCategory}
     */
    public List<Catalogue.RoundCategory> getRoundCategories(int roundId) {
        // The catalogue must be set here. Returns an empty list when no category carries this
        // round id, with categories in catalogue order.
        List<Catalogue.RoundCategory> catList = new ArrayList<>();
        for(Catalogue.RoundCategory cat : getCatalogue().getRoundCategories()){
            if(cat.getRoundId() == roundId){
                catList.add(cat);
            }
        }
        return catList;
    }

    @Override
    public String toString() {
        // Both catalogue and studio team must be set.
        String string = "";
        string += "\nCatalogue: \n";
        for (Catalogue.RoundCategory category : getCatalogue().getRoundCategories()) {
            string += "\n" + category.toString();
        }
        string += "\nStudioTeam: \n";
        string += getStudioTeam().toString();
        return string;
    }

    /**
     * Replaces any earlier captain. hasTeamCaptain reports whether this parse gave a non-null
     * team.
     */
    public void putCaptain(String teamCaptain) {
        Gson gson = new Gson();
        setTeamCaptain(gson.fromJson(teamCaptain, StudioTeam.class));
    }

    public StudioTeam getTeamCaptain() {
        return mTeamCaptain;
    }

    public boolean hasTeamCaptain(){
        return mTeamCaptain != null;
    }
}
