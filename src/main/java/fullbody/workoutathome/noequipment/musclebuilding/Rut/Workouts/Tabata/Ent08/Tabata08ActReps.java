/*
 * Shows the eighth Tabata routine in repetition mode: a list of eight exercise rows, each with a
 * name, a looping GIF and the work value. Tapping a row opens DetailActCls with that row's texts
 * and media. Values live in public static fields that onCreate writes and that the click handlers
 * and DialogInfo read later, so onCreate must run before any of them. Each circle checkbox change
 * calls validar, which opens DialogFinal once all eight are ticked. DialogFinal offers sharing,
 * the cooldown screen, or doItAgain to clear the boxes, and calls rain for a confetti burst. Back
 * returns to TabataActivity, not to the previous screen.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent08;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.TabataActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.xml.KonfettiView;

public class Tabata08ActReps extends AppCompatActivity {

    /**
     * Work and rest values, kept as strings because they are only written into TextViews: each row
     * and the info dialog show timeSerie, and only the info dialog shows timePause.
     */
    public static String timeSerie, timePause;
    /**
     * Per-slot exercise data; the two-digit suffix ties each value to its row, text view, GIF
     * view, reps view and checkbox with the same number, so a new slot must be wired through every
     * one of those groups.
     */
    public static String ejercicio01,ejercicio02,ejercicio03,ejercicio04,ejercicio05,ejercicio06,ejercicio07,ejercicio08,ejercicio09,ejercicio10,ejercicio11,ejercicio12,ejercicio13,ejercicio14,ejercicio15;
    public static String desc01,desc02,desc03,desc04,desc05,desc06,desc07,desc08,desc09,desc10,desc11,desc12,desc13,desc14,desc15;
    public static String gif01,gif02,gif03,gif04,gif05,gif06,gif07,gif08,gif09,gif10,gif11,gif12,gif13,gif14,gif15;
    public static String video01,video02,video03,video04,video05,video06,video07,video08,video09,video10,video11,video12,video13,video14,video15;
    /**
     * Resource ids rather than resolved strings, so setText and setImageResource look them up;
     * DialogInfo and DialogFinal read textTitulo and textDesc from here.
     */
    public static int textTitulo,textDesc,imagenFondo, textCoach;
    /**
     * The eight boxes that validar checks together; their numbering matches the slots that
     * onCreate fills.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07, checkBox15;

    /**
     * Null until a DialogFinal is built; rain dereferences konfettiView and uses drawableShape, so
     * it must only run after DialogFinal has assigned both.
     */
    KonfettiView konfettiView = null;
    Shape.DrawableShape drawableShape = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Every view looked up below must exist in this layout; a missing id makes findViewById
        // return null, and the chained setText or setOnClickListener then throws a
        // NullPointerException.
        setContentView(R.layout.activity_clase_reps_tabata);

        // Resource ids for the routine header; DialogInfo and DialogFinal read textTitulo and
        // textDesc from these static fields, so they show this routine's title.
        imagenFondo = R.drawable.tabata_08;
        textTitulo = R.string.tabata_08;
        textDesc = R.string.Desc_tabata;
        textCoach = R.string.coach_tabata;

        final ImageView imageView = (ImageView) findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);
        TextView titulo = (TextView) findViewById(R.id.titulo);
        titulo.setText(textTitulo);
        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setText(textDesc);


        //---------------------Segun sea el nivel se cargan sus intervalos
        timeSerie = "20";
        // Both intervals are fixed here rather than read from the intent, so every row shows "20"
        // and the info dialog shows "20" work and "10" rest.
        timePause = "10";


        //---------------Cargando con los textos y gifs correspondientes
        ejercicio01 = getResources().getString(R.string.z88);desc01 = getResources().getString(R.string.Desc_z88);  gif01 = Gifs.z88; video01 = Videos.z88;
        ejercicio02 = getResources().getString(R.string.z88);desc02 = getResources().getString(R.string.Desc_z88);  gif02 = Gifs.z88; video02 = Videos.z88;
        ejercicio03 = getResources().getString(R.string.z88);desc03 = getResources().getString(R.string.Desc_z88);  gif03 = Gifs.z88; video03 = Videos.z88;
        ejercicio04 = getResources().getString(R.string.z88);desc04 = getResources().getString(R.string.Desc_z88);  gif04 = Gifs.z88; video04 = Videos.z88;
        ejercicio05 = getResources().getString(R.string.z88);desc05 = getResources().getString(R.string.Desc_z88);  gif05 = Gifs.z88; video05 = Videos.z88;
        ejercicio06 = getResources().getString(R.string.z88);desc06 = getResources().getString(R.string.Desc_z88);  gif06 = Gifs.z88; video06 = Videos.z88;
        ejercicio07 = getResources().getString(R.string.z88);desc07 = getResources().getString(R.string.Desc_z88);  gif07 = Gifs.z88; video07 = Videos.z88;
        ejercicio15 = getResources().getString(R.string.z88);desc15 = getResources().getString(R.string.Desc_z88);  gif15 = Gifs.z88; video15 = Videos.z88;

        TextView text01 = (TextView) findViewById(R.id.text01);text01.setText(ejercicio01);
        TextView text02 = (TextView) findViewById(R.id.text02);text02.setText(ejercicio02);
        TextView text03 = (TextView) findViewById(R.id.text03);text03.setText(ejercicio03);
        TextView text04 = (TextView) findViewById(R.id.text04);text04.setText(ejercicio04);
        TextView text05 = (TextView) findViewById(R.id.text05);text05.setText(ejercicio05);
        TextView text06 = (TextView) findViewById(R.id.text06);text06.setText(ejercicio06);
        TextView text07 = (TextView) findViewById(R.id.text07);text07.setText(ejercicio07);
        TextView text15 = (TextView) findViewById(R.id.text15);text15.setText(ejercicio15);

        // Glide loads each GIF asynchronously and ties the request to this activity's lifecycle,
        // so a pending load is dropped when the activity is destroyed.
        GifImageView gifImageView01 = (GifImageView) findViewById(R.id.gif01);Glide.with(this).load(gif01).into(gifImageView01);
        GifImageView gifImageView02 = (GifImageView) findViewById(R.id.gif02);Glide.with(this).load(gif02).into(gifImageView02);
        GifImageView gifImageView03 = (GifImageView) findViewById(R.id.gif03);Glide.with(this).load(gif03).into(gifImageView03);
        GifImageView gifImageView04 = (GifImageView) findViewById(R.id.gif04);Glide.with(this).load(gif04).into(gifImageView04);
        GifImageView gifImageView05 = (GifImageView) findViewById(R.id.gif05);Glide.with(this).load(gif05).into(gifImageView05);
        GifImageView gifImageView06 = (GifImageView) findViewById(R.id.gif06);Glide.with(this).load(gif06).into(gifImageView06);
        GifImageView gifImageView07 = (GifImageView) findViewById(R.id.gif07);Glide.with(this).load(gif07).into(gifImageView07);
        GifImageView gifImageView15 = (GifImageView) findViewById(R.id.gif15);Glide.with(this).load(gif15).into(gifImageView15);


        // Each reps view shows timeSerie, so changing the interval above updates all eight rows at
        // once.
        TextView reps01 = (TextView) findViewById(R.id.reps01);   reps01.setText(timeSerie);
        TextView reps02 = (TextView) findViewById(R.id.reps02);   reps02.setText(timeSerie);
        TextView reps03 = (TextView) findViewById(R.id.reps03);   reps03.setText(timeSerie);
        TextView reps04 = (TextView) findViewById(R.id.reps04);   reps04.setText(timeSerie);
        TextView reps05 = (TextView) findViewById(R.id.reps05);   reps05.setText(timeSerie);
        TextView reps06 = (TextView) findViewById(R.id.reps06);   reps06.setText(timeSerie);
        TextView reps07 = (TextView) findViewById(R.id.reps07);   reps07.setText(timeSerie);
        TextView reps15 = (TextView) findViewById(R.id.reps15);   reps15.setText(timeSerie);

        LinearLayout layoutEjer01 = (LinearLayout) this.findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = (LinearLayout) this.findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = (LinearLayout) this.findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = (LinearLayout) this.findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = (LinearLayout) this.findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = (LinearLayout) this.findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = (LinearLayout) this.findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer15 = (LinearLayout) this.findViewById(R.id.layoutEjer15);

        // The extras are read from the static fields when the row is tapped, not when the listener
        // is made; DetailActCls must read the same four keys: titulo, desc, gif and video.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent01 = new Intent(Tabata08ActReps.this, DetailActCls.class);
                intent01.putExtra("titulo", ejercicio01);
                intent01.putExtra("desc", desc01);
                intent01.putExtra("gif", gif01);
                intent01.putExtra("video", video01);
                startActivity(intent01);
            }
        });
        // Same pattern as row 01; only the slot number of the fields differs, and the listener for
        // row 15 follows the same pattern.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent01 = new Intent(Tabata08ActReps.this, DetailActCls.class);
                intent01.putExtra("titulo", ejercicio02);
                intent01.putExtra("desc", desc02);
                intent01.putExtra("gif", gif02);
                intent01.putExtra("video", video02);
                startActivity(intent01);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent01 = new Intent(Tabata08ActReps.this, DetailActCls.class);
                intent01.putExtra("titulo", ejercicio03);
                intent01.putExtra("desc", desc03);
                intent01.putExtra("gif", gif03);
                intent01.putExtra("video", video03);
                startActivity(intent01);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent01 = new Intent(Tabata08ActReps.this, DetailActCls.class);
                intent01.putExtra("titulo", ejercicio04);
                intent01.putExtra("desc", desc04);
                intent01.putExtra("gif", gif04);
                intent01.putExtra("video", video04);
                startActivity(intent01);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent01 = new Intent(Tabata08ActReps.this, DetailActCls.class);
                intent01.putExtra("titulo", ejercicio05);
                intent01.putExtra("desc", desc05);
                intent01.putExtra("gif", gif05);
                intent01.putExtra("video", video05);
                startActivity(intent01);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent01 = new Intent(Tabata08ActReps.this, DetailActCls.class);
                intent01.putExtra("titulo", ejercicio06);
                intent01.putExtra("desc", desc06);
                intent01.putExtra("gif", gif06);
                intent01.putExtra("video", video06);
                startActivity(intent01);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent01 = new Intent(Tabata08ActReps.this, DetailActCls.class);
                intent01.putExtra("titulo", ejercicio07);
                intent01.putExtra("desc", desc07);
                intent01.putExtra("gif", gif07);
                intent01.putExtra("video", video07);
                startActivity(intent01);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent01 = new Intent(Tabata08ActReps.this, DetailActCls.class);
                intent01.putExtra("titulo", ejercicio15);
                intent01.putExtra("desc", desc15);
                intent01.putExtra("gif", gif15);
                intent01.putExtra("video", video15);
                startActivity(intent01);
            }
        });

        //--------------------BOTONES-----------------------
        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        // Delegates to onBackPressed, so the close icon and the system back both finish this
        // screen and open TabataActivity.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The instance is not kept; DialogMenu receives this activity as its context.
                new DialogMenu(Tabata08ActReps.this);
            }
        });
        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // DialogInfo builds and shows its dialog inside its own constructor, so creating
                // it is enough to display it.
                new DialogInfo(Tabata08ActReps.this);
            }
        });
        onNewIntent(getIntent());

        //-----------------------------------------------------Validancion
        checkBox01 = (CircleCheckBox) this.findViewById(R.id.circle_check_box1);
        checkBox02 = (CircleCheckBox) this.findViewById(R.id.circle_check_box2);
        checkBox03 = (CircleCheckBox) this.findViewById(R.id.circle_check_box3);
        checkBox04 = (CircleCheckBox) this.findViewById(R.id.circle_check_box4);
        checkBox05 = (CircleCheckBox) this.findViewById(R.id.circle_check_box5);
        checkBox06 = (CircleCheckBox) this.findViewById(R.id.circle_check_box6);
        checkBox07 = (CircleCheckBox) this.findViewById(R.id.circle_check_box7);
        checkBox15 = (CircleCheckBox) this.findViewById(R.id.circle_check_box15);

        // Every change, tick or untick, calls validar; validar looks at all eight boxes, not at
        // the isChecked value passed here.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {validar();}});
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {validar();}});
        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {validar();}});
        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {validar();}});
        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {validar();}});
        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {validar();}});
        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {validar();}});
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {validar();}});
    }

    //----------------FUNCIÓN PARA VALIDAR-------
    public void validar() {
        // Opens the final dialog only when all eight are ticked at once. For example, ticking the
        // eighth box opens it; unticking one box and ticking it again opens a new DialogFinal,
        // since nothing records that one was already shown.
        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked() && checkBox05.isChecked() && checkBox06.isChecked() && checkBox07.isChecked()  && checkBox15.isChecked() ) {
            // The constructor shows the dialog by itself; the local reference is not used
            // afterwards.
            DialogFinal dialogFinal = new DialogFinal(this);         //Dialogo final
        } }


    /**
     * Called from the DoItAgain button in DialogFinal; it unticks every box so the routine can be
     * marked again, and because validar needs all eight ticked, clearing them cannot reopen the
     * final dialog.
     */
    public void doItAgain(){
        checkBox01.setChecked(false);
        checkBox02.setChecked(false);
        checkBox03.setChecked(false);
        checkBox04.setChecked(false);
        checkBox05.setChecked(false);
        checkBox06.setChecked(false);
        checkBox07.setChecked(false);
        checkBox15.setChecked(false);

    }

    //--------------------------------------------REINICIAR-Y-SALIR-------------------------------------------------
    @Override public void onBackPressed() {
        // Finishes first, then starts TabataActivity, so leaving this screen always lands on the
        // Tabata list instead of whatever screen opened this one.
        finish();
        startActivity(new Intent (this, TabataActivity.class));
    }


    //--------------------------------------DIALOG INFO
    public class DialogInfo {
        /**
         * Builds and shows a bottom-anchored dialog with the routine's title, description and work
         * and rest values, read from the outer class's static fields set in onCreate.
         */
        DialogInfo(final Context Context) {
            final Dialog dialogInfo = new Dialog(Context);
            // Window features must be requested before setContentView, or Android throws when the
            // content is added.
            dialogInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogInfo.setCancelable(true);
            // A transparent window background lets the rounded or shaped background of the dialog
            // layout show, instead of the default dialog frame.
            dialogInfo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogInfo.setContentView(R.layout.dialog_info);
            // Sized after setContentView: full width, height wrapping the content, anchored to the
            // bottom with the slide animation style.
            dialogInfo.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialogInfo.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialogInfo.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = (TextView) dialogInfo.findViewById(R.id.textRutina);textRutina.setText(textTitulo);
            TextView textDescripcion = (TextView) dialogInfo.findViewById(R.id.textDesc);textDescripcion.setText(textDesc);
            // The work value goes into the time field; the heading on the next lines is switched
            // to the repetition hint and coach icon to match this mode.
            TextView textTimeEx = (TextView) dialogInfo.findViewById(R.id.textTimeEx);textTimeEx.setText(timeSerie);
            TextView textTimeRest = (TextView) dialogInfo.findViewById(R.id.textTimeRest);textTimeRest.setText(timePause);
            TextView tittle_time_reps = (TextView) dialogInfo.findViewById(R.id.tittle_time_reps);tittle_time_reps.setText(R.string.hint_reps);
            ImageView ImgCoach = (ImageView) dialogInfo.findViewById(R.id.ImgCoach); ImgCoach.setImageResource(R.drawable.ic_coach_reps);
            final Button buttonOk = (Button) dialogInfo.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                // Only dismisses; nothing in the activity changes.
                public void onClick(View v) {dialogInfo.dismiss();
                } });
            dialogInfo.show();
        }}


//-------------------------------------------------DIALOG FINAL----------------------------------------
    public class DialogFinal {
        /**
         * Built by validar when all boxes are ticked; it fills the title and description, animates
         * the trophy, wires the four buttons, sets up the confetti fields and starts rain before
         * showing.
         */
        DialogFinal(final Context contex) {
            final Dialog dialogFinal = new Dialog(contex);
            dialogFinal.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogFinal.setCancelable(true);
            dialogFinal.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogFinal.setContentView(R.layout.dialog_final);
            dialogFinal.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialogFinal.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialogFinal.getWindow().setGravity(Gravity.BOTTOM);

            TextView tTittle = (TextView) dialogFinal.findViewById(R.id.tTittle);tTittle.setText(textTitulo);
            TextView tDesc = (TextView) dialogFinal.findViewById(R.id.tDesc);tDesc.setText(textDesc);
            final ImageView trofeo = (ImageView) dialogFinal.findViewById(R.id.trofeo);
            // The breath animation is started before show, so it is already running when the
            // dialog appears.
            Animation animStretching = AnimationUtils.loadAnimation(contex, R.anim.breath);
            trofeo.startAnimation(animStretching);


            final Button buttonSalir = (Button) dialogFinal.findViewById(R.id.buttonSalir);
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Dismissing leaves all checkboxes ticked; any later change that leaves all
                    // eight ticked opens the dialog again.
                    dialogFinal.dismiss();
                }});

            final Button buttonStretching = (Button) dialogFinal.findViewById(R.id.buttonStretching);
            buttonStretching.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Starts the cooldown screen from the dialog's context without dismissing the
                    // dialog.
                    contex.startActivity(new Intent(contex, CoolDownAct.class));
                }});


            final Button DoItAgain = (Button) dialogFinal.findViewById(R.id.DoItAgain);
            DoItAgain.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Clears the boxes before dismissing, so the list is back to unticked when the
                    // dialog closes.
                    doItAgain();
                    dialogFinal.dismiss();
                }
            });



            final ImageButton buttonShare = (ImageButton) dialogFinal.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // A plain-text ACTION_SEND carrying the app link string, wrapped in a chooser
                    // so the user picks the target app each time.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, contex.getResources().getString(R.string.url_App));
                    contex.startActivity(Intent.createChooser(sendIntent, "Share with"));
                }
            });




            //--------------------------------------------KON-FETI---------------------------------------

            Drawable dr = ContextCompat.getDrawable(contex,R.drawable.logo);
            // Stored in the outer field so rain can include the logo shape in its own burst.
            drawableShape = new Shape.DrawableShape(dr, true);
            // Assigned to the outer field before rain runs below; rain starts on this view, so it
            // must already be set.
            konfettiView = (KonfettiView) dialogFinal.findViewById(R.id.konfettiView);

            // Emits for 5 seconds at 50 per second, about 250 pieces per tap.
            EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            // Built once per dialog and reused: each tap on the confetti view restarts this same
            // party, spread along the top edge from x 0.0 to 1.0, each piece living 2000 ms.
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270).spread(90).setSpeedBetween(1f, 5f).timeToLive(2000L)
                    .shapes(new Shape.Rectangle(.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0).build();
            konfettiView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });

            // Must come after konfettiView and drawableShape are assigned above; it starts the
            // first burst just before the dialog is shown.
            rain();
            dialogFinal.show();
        }
    }



    /**
     * Starts a burst on the konfettiView and with the drawableShape set by the latest DialogFinal;
     * calling it before any DialogFinal exists throws, since konfettiView is still null.
     */
    public void rain() {
        // Four colors applied to the squares and circles in the burst.
        List<Integer> colors = new ArrayList<>();
        colors.add(0xFCE18A);
        colors.add(0xFF726D);
        colors.add(0xF4306D);
        colors.add(0xB48DEF);

        // 100 per second for 5 seconds, about 500 pieces, twice the tap burst.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        // A 360-degree spread throws pieces in every direction from points along the top edge, x
        // from 0.0 to 1.0 at y 0.0, at speeds between 0 and 15.
        konfettiView.start(new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape)
                .colors(colors)
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build());
    }
    //-----------------------------------------------------FIN-DE-KON-FETI---------------------------------------
}
