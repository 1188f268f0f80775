/*
 * Shows one workout day as a list of fifteen exercises, each with a name, an animated image and a
 * repetition count, and tracks their completion with fifteen check boxes. onCreate fills public
 * static fields with the day's texts, the series and pause values for the level stored in the
 * "Plan2" preferences, and each exercise's name, description, image and video strings. The row
 * click handlers, DialogInfo and DialogFinal read those fields back later. Each check box change
 * calls validar, which builds DialogFinal once all fifteen boxes are checked. That dialog can
 * clear the boxes through doItAgain, open the cool-down screen or share a text, and it starts a
 * confetti burst through rain. Leaving through back or the close icon finishes this screen and
 * opens one of three plan screens, chosen by the same level flags.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;
import com.uniquestudio.library.CircleCheckBox;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.Gifs;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.Plan2Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan5.Plan5Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan8.Plan8Act;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.xml.KonfettiView;

/**
 * Every exercise has a two-digit index that ties together its name, description, image and video
 * fields, its row layout, its reps view and its check box. Adding or moving an exercise means
 * touching each of these in step.
 */
public class Dia01ActReps extends AppCompatActivity {
    /**
     * These are public static, so they hold the values of the most recent onCreate for the whole
     * process and are shared with the inner dialog classes. nDia is always "1" here. timeSerie and
     * timePause are chosen from the stored level.
     */
    public static String nDia, timeSerie, timePause;
    /**
     * These hold resource ids, not text. Each one is handed to setText(int) or setImageResource,
     * which resolve it against the current resources.
     */
    public static int imagenFondo, textDia, textRutina, textCoach, textDesc, textPlanes;

    /**
     * Exercise names for rows 1 to 15, loaded from string resources in onCreate. They are shown in
     * the row text views and passed on as the "titulo" extra.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10,
            ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    /**
     * Descriptions for rows 1 to 15. They are not shown on this screen; they only travel to the
     * detail screen as the "desc" extra.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    /**
     * Image sources for rows 1 to 15. Each is loaded by Glide into its row view and also forwarded
     * as the "gif" extra.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    /**
     * Video values for rows 1 to 15. They are not displayed here; each is only forwarded as the
     * "video" extra when its row is tapped.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;

    /**
     * All fifteen are assigned in onCreate before any listener is attached. validar and doItAgain
     * dereference every one of them, so none may be left null.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07, checkBox08, checkBox09, checkBox10, checkBox11,
    checkBox12, checkBox13, checkBox14, checkBox15;
    /**
     * Handle to the "Plan2" preferences file. onCreate and onBackPressed each reopen it, and both
     * read the same three level flags from it.
     */
    SharedPreferences sp;

    /**
     * Both stay null until a DialogFinal is constructed and assigns them. rain reads both, so it
     * only runs correctly after that assignment.
     */
    KonfettiView konfettiView = null;
    Shape.DrawableShape drawableShape = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested before the layout is inflated, so the screen is built once in
        // portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_planes_reps);
        ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
        nDia = "1";
        textDia = R.string.dia1;
        textRutina = R.string.Chest_Shoulders;
        textCoach = R.string.planes_02_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_02;
        //////////////////////////////////////////////////////////////////////////////////////////////////////////////
        imagenFondo = R.drawable.clases_01;
        ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
        ImageView imageView = findViewById(R.id.image);
        // The header image, title, description and day number come from the static fields set just
        // above. The three resource-id fields go through setText(int) or setImageResource; nDia is
        // plain text.
        imageView.setImageResource(imagenFondo);
        TextView tTitulo = findViewById(R.id.titulo);
        tTitulo.setText(textRutina);
        TextView tDesc = findViewById(R.id.desc);
        tDesc.setText(textDesc);
        TextView tNumDia = findViewById(R.id.textDia);
        tNumDia.setText(nDia);
        ///////////// ALGORITMO DE NIVELES ///////////////////////
        sp = getSharedPreferences("Plan2", Context.MODE_PRIVATE);
        boolean[] nivel01 = {sp.getBoolean("level1", true)};
        boolean[] nivel02 = {sp.getBoolean("level2", false)};
        boolean[] nivel03 = {sp.getBoolean("level3", false)};
        // Worked values: level 1 gives timeSerie "20" and timePause "80"; level 2 gives "25" and
        // "70"; level 3 gives "30" and "60". If all three flags are false, no branch runs and both
        // fields keep whatever an earlier onCreate stored, or null if none ran in this process.
        if (nivel01[0]) {
            timeSerie = "20";
            timePause = "80";
        } else if (nivel02[0]) {
            timeSerie = "25";
            timePause = "70";
        } else if (nivel03[0]) {
            timeSerie = "30";
            timePause = "60";
        }
        /////////////////////////////////////////////
        ejercicio01 = getResources().getString(R.string.z02);
        desc01 = getResources().getString(R.string.Desc_z02);
        gif01 = Gifs.z02;
        video01 = Videos.z02;
        ///////////////////////////////////////////////////////////////
        ejercicio02 = getResources().getString(R.string.z11);
        desc02 = getResources().getString(R.string.Desc_z11);
        gif02 = Gifs.z11;
        video02 = Videos.z11;
        ///////////////////////////////////////////////////////////////
        ejercicio03 = getResources().getString(R.string.z17);
        desc03 = getResources().getString(R.string.Desc_z17);
        gif03 = Gifs.z17;
        video03 = Videos.z17;
        ///////////////////////////////////////////////////////////////
        ejercicio04 = getResources().getString(R.string.z18);
        desc04 = getResources().getString(R.string.Desc_z18);
        gif04 = Gifs.z18;
        video04 = Videos.z18;
        ///////////////////////////////////////////////////////////////
        ejercicio05 = getResources().getString(R.string.z21);
        desc05 = getResources().getString(R.string.Desc_z21);
        gif05 = Gifs.z21;
        video05 = Videos.z21;
        ///////////////////////////////////////////////////////////////
        ejercicio06 = getResources().getString(R.string.z23);
        desc06 = getResources().getString(R.string.Desc_z23);
        gif06 = Gifs.z23;
        video06 = Videos.z23;
        ///////////////////////////////////////////////////////////////
        ejercicio07 = getResources().getString(R.string.z34);
        desc07 = getResources().getString(R.string.Desc_z34);
        gif07 = Gifs.z34;
        video07 = Videos.z34;
        ///////////////////////////////////////////////////////////////
        ejercicio08 = getResources().getString(R.string.z37);
        desc08 = getResources().getString(R.string.Desc_z37);
        gif08 = Gifs.z37;
        video08 = Videos.z37;
        ///////////////////////////////////////////////////////////////
        ejercicio09 = getResources().getString(R.string.z40);
        desc09 = getResources().getString(R.string.Desc_z40);
        gif09 = Gifs.z40;
        video09 = Videos.z40;
        ///////////////////////////////////////////////////////////////
        ejercicio10 = getResources().getString(R.string.z50);
        desc10 = getResources().getString(R.string.Desc_z50);
        gif10 = Gifs.z50;
        video10 = Videos.z50;
        ///////////////////////////////////////////////////////////////
        ejercicio11 = getResources().getString(R.string.z80);
        desc11 = getResources().getString(R.string.Desc_z80);
        gif11 = Gifs.z80;
        video11 = Videos.z80;
        ///////////////////////////////////////////////////////////////
        ejercicio12 = getResources().getString(R.string.z55);
        desc12 = getResources().getString(R.string.Desc_z55);
        gif12 = Gifs.z55;
        video12 = Videos.z55;
        ///////////////////////////////////////////////////////////////
        ejercicio13 = getResources().getString(R.string.z56);
        desc13 = getResources().getString(R.string.Desc_z56);
        gif13 = Gifs.z56;
        video13 = Videos.z56;
        ///////////////////////////////////////////////////////////////
        ejercicio14 = getResources().getString(R.string.z91);
        desc14 = getResources().getString(R.string.Desc_z91);
        gif14 = Gifs.z91;
        video14 = Videos.z91;
        ///////////////////////////////////////////////////////////////
        ejercicio15 = getResources().getString(R.string.z75);
        desc15 = getResources().getString(R.string.Desc_z75);
        gif15 = Gifs.z75;
        video15 = Videos.z75;
        ///////CARGAR NOMBRES DE CADA EJERCICIO/////////
        TextView nEj01 = findViewById(R.id.text01);
        nEj01.setText(ejercicio01);
        TextView nEj02 = findViewById(R.id.text02);
        nEj02.setText(ejercicio02);
        TextView nEj03 = findViewById(R.id.text03);
        nEj03.setText(ejercicio03);
        TextView nEj04 = findViewById(R.id.text04);
        nEj04.setText(ejercicio04);
        TextView nEj05 = findViewById(R.id.text05);
        nEj05.setText(ejercicio05);
        TextView nEj06 = findViewById(R.id.text06);
        nEj06.setText(ejercicio06);
        TextView nEj07 = findViewById(R.id.text07);
        nEj07.setText(ejercicio07);
        TextView nEj08 = findViewById(R.id.text08);
        nEj08.setText(ejercicio08);
        TextView nEj09 = findViewById(R.id.text09);
        nEj09.setText(ejercicio09);
        TextView nEj10 = findViewById(R.id.text10);
        nEj10.setText(ejercicio10);
        TextView nEj11 = findViewById(R.id.text11);
        nEj11.setText(ejercicio11);
        TextView nEj12 = findViewById(R.id.text12);
        nEj12.setText(ejercicio12);
        TextView nEj13 = findViewById(R.id.text13);
        nEj13.setText(ejercicio13);
        TextView nEj14 = findViewById(R.id.text14);
        nEj14.setText(ejercicio14);
        TextView nEj15 = findViewById(R.id.text15);
        nEj15.setText(ejercicio15);
        ///////GIFS/////////
        GifImageView imageView01 = findViewById(R.id.gif01);
        // Glide.with(this) ties each load to this activity's lifecycle, and the image arrives
        // asynchronously after onCreate returns. The same string is later sent to the detail
        // screen.
        Glide.with(this).load(gif01).into(imageView01);
        GifImageView imageView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(imageView02);
        GifImageView imageView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(imageView03);
        GifImageView imageView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(imageView04);
        GifImageView imageView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(imageView05);
        GifImageView imageView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(imageView06);
        GifImageView imageView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(imageView07);
        GifImageView imageView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(imageView08);
        GifImageView imageView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(imageView09);
        GifImageView imageView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(imageView10);
        GifImageView imageView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(imageView11);
        GifImageView imageView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(imageView12);
        GifImageView imageView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(imageView13);
        GifImageView imageView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(imageView14);
        GifImageView imageView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(imageView15);
        /////////REPETICIONES//////////////////
        TextView timer01 = findViewById(R.id.reps01);
        timer01.setText(timeSerie);
        TextView timer02 = findViewById(R.id.reps02);
        timer02.setText(timeSerie);
        TextView timer03 = findViewById(R.id.reps03);
        timer03.setText(timeSerie);
        TextView timer04 = findViewById(R.id.reps04);
        timer04.setText(timeSerie);
        TextView timer05 = findViewById(R.id.reps05);
        timer05.setText(timeSerie);
        TextView timer06 = findViewById(R.id.reps06);
        timer06.setText(timeSerie);
        TextView timer07 = findViewById(R.id.reps07);
        timer07.setText(timeSerie);
        TextView timer08 = findViewById(R.id.reps08);
        timer08.setText(timeSerie);
        TextView timer09 = findViewById(R.id.reps09);
        timer09.setText(timeSerie);
        TextView timer10 = findViewById(R.id.reps10);
        timer10.setText(timeSerie);
        TextView timer11 = findViewById(R.id.reps11);
        timer11.setText(timeSerie);
        TextView timer12 = findViewById(R.id.reps12);
        timer12.setText(timeSerie);
        TextView timer13 = findViewById(R.id.reps13);
        timer13.setText(timeSerie);
        TextView timer14 = findViewById(R.id.reps14);
        timer14.setText(timeSerie);
        TextView timer15 = findViewById(R.id.reps15);
        timer15.setText(timeSerie);
        //////////BOTONES EJERCICIOS///
        LinearLayout lin01 = findViewById(R.id.layoutEjer01);
        LinearLayout lin02 = findViewById(R.id.layoutEjer02);
        LinearLayout lin03 = findViewById(R.id.layoutEjer03);
        LinearLayout lin04 = findViewById(R.id.layoutEjer04);
        LinearLayout lin05 = findViewById(R.id.layoutEjer05);
        LinearLayout lin06 = findViewById(R.id.layoutEjer06);
        LinearLayout lin07 = findViewById(R.id.layoutEjer07);
        LinearLayout lin08 = findViewById(R.id.layoutEjer08);
        LinearLayout lin09 = findViewById(R.id.layoutEjer09);
        LinearLayout lin10 = findViewById(R.id.layoutEjer10);
        LinearLayout lin11 = findViewById(R.id.layoutEjer11);
        LinearLayout lin12 = findViewById(R.id.layoutEjer12);
        LinearLayout lin13 = findViewById(R.id.layoutEjer13);
        LinearLayout lin14 = findViewById(R.id.layoutEjer14);
        LinearLayout lin15 = findViewById(R.id.layoutEjer15);
        //////BOTON01/////////
        lin01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The four extras go under the literal keys "titulo", "desc", "gif" and "video",
                // so whatever reads them must use the same strings. The values come from the
                // static fields at tap time, so they reflect the latest onCreate rather than the
                // moment the listener was set.
                Intent i = new Intent(Dia01ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio01);
                i.putExtra("desc", desc01);
                i.putExtra("gif", gif01);
                i.putExtra("video", video01);
                startActivity(i);
            }
        });
        //////BOTON02/////////
        lin02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows 2 to 15 repeat row 1's handler exactly, each with its own index. Only the
                // field suffix differs, and the same four keys are used.
                Intent i = new Intent(Dia01ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio02);
                i.putExtra("desc", desc02);
                i.putExtra("gif", gif02);
                i.putExtra("video", video02);
                startActivity(i);
            }
        });
        //////BOTON03/////////
        lin03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Dia01ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio03);
                i.putExtra("desc", desc03);
                i.putExtra("gif", gif03);
                i.putExtra("video", video03);
                startActivity(i);
            }
        });
        //////BOTON04/////////
        lin04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Dia01ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio04);
                i.putExtra("desc", desc04);
                i.putExtra("gif", gif04);
                i.putExtra("video", video04);
                startActivity(i);
            }
        });
        //////BOTON05/////////
        lin05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Dia01ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio05);
                i.putExtra("desc", desc05);
                i.putExtra("gif", gif05);
                i.putExtra("video", video05);
                startActivity(i);
            }
        });
        //////BOTON06/////////
        lin06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Dia01ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio06);
                i.putExtra("desc", desc06);
                i.putExtra("gif", gif06);
                i.putExtra("video", video06);
                startActivity(i);
            }
        });
        //////BOTON07/////////
        lin07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Dia01ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio07);
                i.putExtra("desc", desc07);
                i.putExtra("gif", gif07);
                i.putExtra("video", video07);
                startActivity(i);
            }
        });
        //////BOTON08/////////
        lin08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Dia01ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio08);
                i.putExtra("desc", desc08);
                i.putExtra("gif", gif08);
                i.putExtra("video", video08);
                startActivity(i);
            }
        });
        //////BOTON09/////////
        lin09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Dia01ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio09);
                i.putExtra("desc", desc09);
                i.putExtra("gif", gif09);
                i.putExtra("video", video09);
                startActivity(i);
            }
        });
        //////BOTON10/////////
        lin10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Dia01ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio10);
                i.putExtra("desc", desc10);
                i.putExtra("gif", gif10);
                i.putExtra("video", video10);
                startActivity(i);
            }
        });
        //////BOTON11/////////
        lin11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Dia01ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio11);
                i.putExtra("desc", desc11);
                i.putExtra("gif", gif11);
                i.putExtra("video", video11);
                startActivity(i);
            }
        });
        //////BOTON12/////////
        lin12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Dia01ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio12);
                i.putExtra("desc", desc12);
                i.putExtra("gif", gif12);
                i.putExtra("video", video12);
                startActivity(i);
            }
        });
        //////BOTON13/////////
        lin13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Dia01ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio13);
                i.putExtra("desc", desc13);
                i.putExtra("gif", gif13);
                i.putExtra("video", video13);
                startActivity(i);
            }
        });
        //////BOTON14/////////
        lin14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Dia01ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio14);
                i.putExtra("desc", desc14);
                i.putExtra("gif", gif14);
                i.putExtra("video", video14);
                startActivity(i);
            }
        });
        //////BOTON15/////////
        lin15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Dia01ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio15);
                i.putExtra("desc", desc15);
                i.putExtra("gif", gif15);
                i.putExtra("video", video15);
                startActivity(i);
            }
        });
        ////////////////////////////
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon goes through onBackPressed, so both ways out pick the next plan
                // screen by the same level rule.
                onBackPressed();
            }
        });
        ///////////////////////////
        ImageView buttonOptions = findViewById(R.id.buttonMenu);
        buttonOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Constructing DialogMenu with this activity is the whole action; the reference is
                // not kept afterwards.
                DialogMenu menu = new DialogMenu(Dia01ActReps.this);
            }
        });
        ///////////////////////////
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context lista = Dia01ActReps.this;
                // DialogInfo's constructor builds and shows its dialog itself, so creating the
                // object is enough.
                DialogInfo inf = new DialogInfo(Dia01ActReps.this);
            }
        });
        //////////////////////////////////////////////////////////////////////
        onNewIntent(getIntent());
        ////////////checks///////////////////
        checkBox01 = findViewById(R.id.circle_check_box1);
        checkBox02 = findViewById(R.id.circle_check_box2);
        checkBox03 = findViewById(R.id.circle_check_box3);
        checkBox04 = findViewById(R.id.circle_check_box4);
        checkBox05 = findViewById(R.id.circle_check_box5);
        checkBox06 = findViewById(R.id.circle_check_box6);
        checkBox07 = findViewById(R.id.circle_check_box7);
        checkBox08 = findViewById(R.id.circle_check_box8);
        checkBox09 = findViewById(R.id.circle_check_box9);
        checkBox10 = findViewById(R.id.circle_check_box10);
        checkBox11 = findViewById(R.id.circle_check_box11);
        checkBox12 = findViewById(R.id.circle_check_box12);
        checkBox13 = findViewById(R.id.circle_check_box13);
        checkBox14 = findViewById(R.id.circle_check_box14);
        checkBox15 = findViewById(R.id.circle_check_box15);
        ///////////////////////////////////
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Any change, to checked or to unchecked, triggers the full test. The isChecked
                // argument is not used; validar reads each box itself.
                validar();
            }
        });
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox10.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox11.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox12.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox13.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox14.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        ////////////////////////////////////////////////////////////////////
    }

    ///////VALIDACIÓN AL DAR CLICK EN EL CHECKBOX///////
    public void validar() {
        // The && chain stops at the first unchecked box. It is true only when all fifteen are
        // checked: with boxes 1 to 14 already checked, checking box 15 passes the test, and
        // unchecking any box fails it again.
        if (checkBox01.isChecked() && checkBox02.isChecked() &&
                checkBox03.isChecked() && checkBox04.isChecked() &&
                checkBox05.isChecked() && checkBox06.isChecked() &&
                checkBox07.isChecked() && checkBox08.isChecked() &&
                checkBox09.isChecked() && checkBox10.isChecked() &&
                checkBox11.isChecked() && checkBox12.isChecked() &&
                checkBox13.isChecked() && checkBox14.isChecked() &&
                checkBox15.isChecked()) {
            // A fresh DialogFinal is built, and so shown, on every change that leaves all fifteen
            // checked. The object is not stored.
            DialogFinal finalDialog = new DialogFinal(this);
        }
    }

    ///////ACTIVAR CHECKBOX OFF////////
    public void doItAgain() {
        // After this, each box reads unchecked, so validar's test fails until every one of the
        // fifteen has been checked again.
        checkBox01.setChecked(false);
        checkBox02.setChecked(false);
        checkBox03.setChecked(false);
        checkBox04.setChecked(false);
        checkBox05.setChecked(false);
        checkBox06.setChecked(false);
        checkBox07.setChecked(false);
        checkBox08.setChecked(false);
        checkBox09.setChecked(false);
        checkBox10.setChecked(false);
        checkBox11.setChecked(false);
        checkBox12.setChecked(false);
        checkBox13.setChecked(false);
        checkBox14.setChecked(false);
        checkBox15.setChecked(false);
    }

    ////////////SALIDA ACTIVITY////////
    @Override
    public void onBackPressed() {
        // finish only marks this activity to close, and the rest of the method still runs. The
        // next screen is started from here while this one leaves the back stack.
        Dia01ActReps.this.finish();
        // Vuelve al plan según el nivel guardado
        sp = getSharedPreferences("Plan2", Context.MODE_PRIVATE);
        // The same defaults and order as in onCreate apply. Nothing stored or level 1 opens
        // Plan2Act, level 2 opens Plan5Act and level 3 opens Plan8Act. If all three flags are
        // false, no screen is started and this one just closes.
        boolean[] nivel01 = {sp.getBoolean("level1", true)};
        boolean[] nivel02 = {sp.getBoolean("level2", false)};
        boolean[] nivel03 = {sp.getBoolean("level3", false)};
        if (nivel01[0]) {
            startActivity(new Intent(this, Plan2Act.class));
        } else if (nivel02[0]) {
            startActivity(new Intent(this, Plan5Act.class));
        } else if (nivel03[0]) {
            startActivity(new Intent(this, Plan8Act.class));
        }
    }

    /////////////DIALOG INFO/////////////
    public class DialogInfo {
        /**
         * DialogInfo is a non-static inner class, so it reads the outer static fields directly.
         * Its constructor builds, fills and shows the dialog, so callers have nothing left to do
         * with the object.
         */
        DialogInfo(final Context diaInfo) {
            final Dialog dialog_info = new Dialog(diaInfo);
            // requestWindowFeature must run before setContentView, because Android rejects feature
            // requests once content has been added. setCancelable(true) lets the back key dismiss
            // the dialog.
            dialog_info.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_info.setCancelable(true);
            // With a transparent window background, only the layout's own background is visible.
            // The window is then sized to full width and content height, pinned to the bottom, and
            // given the DialogAnimation style.
            dialog_info.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog_info.setContentView(R.layout.dialog_info_planes_rutina);
            dialog_info.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog_info.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog_info.getWindow().setGravity(Gravity.BOTTOM);
            //////////CARGAR DATOS EN EL DIALOG//////////////////
            TextView tNumDia = dialog_info.findViewById(R.id.textDia);
            // Reads the values onCreate stored: the day, plan, routine and description texts, plus
            // timeSerie and timePause. For a level 1 user that means "20" and "80".
            tNumDia.setText(nDia);
            TextView tPlan = dialog_info.findViewById(R.id.textPlanes);
            tPlan.setText(textPlanes);
            TextView tRutName = dialog_info.findViewById(R.id.textRutina);
            tRutName.setText(textRutina);
            TextView tDescEfe = dialog_info.findViewById(R.id.textDesc);
            tDescEfe.setText(textDesc);
            TextView tTimeEx = dialog_info.findViewById(R.id.textTimeEx);
            tTimeEx.setText(timeSerie);
            TextView tTimeRest = dialog_info.findViewById(R.id.textTimeRest);
            tTimeRest.setText(timePause);
            TextView tRepSerie = dialog_info.findViewById(R.id.tittle_time_reps);
            // The label above the timeSerie value becomes the hint_reps string, because on this
            // screen that value is a repetition count.
            tRepSerie.setText(R.string.hint_reps);
            // The coach picture is fixed to ic_coach_reps for this repetition-based screen.
            ImageView coach = dialog_info.findViewById(R.id.ImgCoach);
            coach.setImageResource(R.drawable.ic_coach_reps);
            //////////////BOTON///////////////////
            Button btOk = dialog_info.findViewById(R.id.buttonOk);
            btOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_info.dismiss();
                }
            });
            // show runs only after every view is filled and the button is wired, so the dialog
            // appears complete.
            dialog_info.show();
        }
    }

    //////////DIALOG AL FINALIZAR LOS ENTRENAMIENTOS////////
    public class DialogFinal {
        /**
         * DialogFinal is also non-static inner: its buttons call the outer doItAgain, and it
         * writes the outer konfettiView and drawableShape that rain reads later. The context
         * passed in is the activity itself, from validar.
         */
        DialogFinal(final Context diaFinal) {
            final Dialog dialog_final = new Dialog(diaFinal);
            dialog_final.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_final.setCancelable(true);
            dialog_final.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog_final.setContentView(R.layout.dialog_final);
            dialog_final.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog_final.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog_final.getWindow().setGravity(Gravity.BOTTOM);
            //////////CARGANDO DATOS////////////////////
            TextView tittle = dialog_final.findViewById(R.id.tTittle);
            tittle.setText(textRutina);
            TextView desc = dialog_final.findViewById(R.id.tDesc);
            desc.setText(textDesc);
            ImageView trofeo = dialog_final.findViewById(R.id.trofeo);
            // The breath animation is loaded with the dialog's context and starts on the trophy
            // image before the dialog is shown.
            Animation animation = AnimationUtils.loadAnimation(diaFinal, R.anim.breath);
            trofeo.startAnimation(animation);
            //////////////BOTONES////////////////////
            Button exit = dialog_final.findViewById(R.id.buttonSalir);
            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Exit only closes the dialog. The boxes stay checked, so the next check box
                    // change that leaves all fifteen checked opens the dialog again.
                    dialog_final.dismiss();
                }
            });
            Button stretching = dialog_final.findViewById(R.id.buttonStretching);
            stretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts CoolDownAct from the activity context without dismissing the dialog,
                    // so it is still there on return.
                    diaFinal.startActivity(new Intent(diaFinal, CoolDownAct.class));
                }
            });
            Button again = dialog_final.findViewById(R.id.DoItAgain);
            again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The boxes are reset before the dismiss. Since every box then reads
                    // unchecked, validar will not reopen this dialog until all fifteen are checked
                    // again.
                    doItAgain();
                    dialog_final.dismiss();
                }
            });
            ImageButton share = dialog_final.findViewById(R.id.buttonShare);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the url_App string as plain text through ACTION_SEND. createChooser
                    // makes the system show its app picker each time, titled "Share with".
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, diaFinal.getResources().getString(R.string.url_App));
                    diaFinal.startActivity(Intent.createChooser(shareIntent, "Share with"));
                }
            });
            ///////////////////Konfetti///////////////////////
            Drawable drawable = ContextCompat.getDrawable(diaFinal, R.drawable.logo);
            drawableShape = new Shape.DrawableShape(drawable, true);
            konfettiView = dialog_final.findViewById(R.id.konfettiView);
            // The emitter releases 50 pieces per second for 5 seconds, so each tap gives about 250
            // pieces.
            EmitterConfig CONFIG = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
            // An angle of 270 with a spread of 90 covers 225 to 315 degrees. Speeds fall between 1
            // and 5, and each piece lives 2000 ms. The position pair spans relative x from 0 to 1
            // at y 0, so pieces start anywhere along the top edge.
            final Party party = new PartyFactory(CONFIG)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // The Party is built once and reused, and each tap on the confetti view starts a new
            // burst from it.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });
            //////////////////////////////////////
            rain();
            dialog_final.show();
        }
    }

    /**
     * rain emits 100 pieces per second for 5 seconds, about 500 pieces, from anywhere along the
     * top edge of the view. A spread of 360 around angle 90 sends them in every direction, with
     * speeds from 0 to 15. Pieces use squares, circles and the logo shape, colored from four fixed
     * values. It depends on konfettiView, so it is called only from DialogFinal after that field
     * is set.
     */
    public void rain() {
        EmitterConfig CONFIG = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(new PartyFactory(CONFIG)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build());
    }
}
