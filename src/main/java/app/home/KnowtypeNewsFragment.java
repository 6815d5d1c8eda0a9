package app.home;

import com.rallefen.hmpatient.main.bean.MainPageInfo;

/**
 * The articles of one health-knowledge type of the home page (CvdKnowtypesBean), as
 * ArticleListActivity shows them: NewsFragment with that type.
 */
public class KnowtypeNewsFragment extends NewsFragment {

    public static KnowtypeNewsFragment newInstance(MainPageInfo.CvdKnowtypesBean cvdKnowtype, boolean compact) {
        MainPageInfo.KnowtypesBean knowtype = new MainPageInfo.KnowtypesBean();
        knowtype.setKnowtypeId(cvdKnowtype.getKnowtypeId());
        knowtype.setKnowtypeName(cvdKnowtype.getKnowtypeName());
        return init(new KnowtypeNewsFragment(), knowtype, compact);
    }
}
