/*
 * Shows the rest countdown before exercise 15 of the Dia06ActTime routine, with its name, animated
 * GIF and a timer bar. onCreateView takes the exercise data and pause length from Dia06ActTime,
 * wires the buttons and starts a countdown. When that countdown ends, it whistles and speaks the
 * exercise name if the "pito" and "voz" preferences allow, then replaces the screen with M15.
 * Buttons and lifecycle methods steer the running timer only through the shared isPaused,
 * isCanceled and timeRemaining fields, which every tick reads or writes. Back leads to M14 and
 * next leads to M15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.w.M15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P15 extends Fragment {

    /**
     * ejercicio0Name holds exercise 14's name for the back announcement; the others describe
     * exercise 15, all copied from Dia06ActTime's static fields at view creation.
     */
    String ejercicio0Name,ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo ;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView ;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Raised by the pause, info, back and next buttons and by onPause; a timer that finds either
     * flag set on its next tick calls cancel() instead of updating the display.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; resume counts down from here, so it is still
     * 0 if no tick has run yet.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        //--ejercicio Anterior-----------------------------------------------------------------------

        ejercicio0Name = Dia06ActTime.ejercicio14;

        //--ejercicio Actual-------------------------------------------------------------------------

        ejercicioName = Dia06ActTime.ejercicio15;
        ejercicioDesc= Dia06ActTime.desc15;
        ejercicioGif= Dia06ActTime.gif15;
        ejercicioVideo= Dia06ActTime.video15;

        ((TextView) root.findViewById(R.id.titulo))
                .setText(ejercicioName);

        // Glide loads ejercicioGif into this view; onStart and onStop start and stop its
        // animation.
        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        //-ChangeIcon------------------------
        ImageView ejer15 = (ImageView) root.findViewById(R.id.ejer15);
        // Highlights this exercise's slot in the progress row: exercise icon, dark red tint, and a
        // height of 100 pixels, the unit of layout param heights.
        ejer15.setImageResource(R.drawable.ic_ejercicios);
        ejer15.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ejer15.getLayoutParams().height = 100;

        //--Detalle Activity-----------------------------------------------------------------------

        final String title = ejercicioName;
        // Final copies captured by the listener below, sent to DetailActCls as the extras
        // "titulo", "desc", "gif" and "video".
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout linearView = (LinearLayout) root.findViewById(R.id.info);
        linearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Viewing the details pauses the GIF and the countdown; isPaused is not cleared on
                // return, so only the resume button restarts counting.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",title);
                intent.putExtra("desc",desc);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);

            }
        });

        //--sub Title------------------------------------------------------------------------------

        ((TextView) root.findViewById(R.id.textPausa)).setText(R.string.preparate);

        //--timePause--------------------------------------------------------------------

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Whole seconds of rest; Integer.parseInt throws NumberFormatException unless timePause is
        // a plain integer string.
        duration= Integer.parseInt(Dia06ActTime.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it fill and drain from the opposite side.
        progressBar.setRotation(180);

        textView=root.findViewById(R.id.timer);

        //--TTS Voice-----------------------------------------------------------------------

        ttsManager = new TTSManager();
        // This single TTSManager speaks every cue here: pause, resume, back, next and finish.
        ttsManager.init(getContext());

        //--Duration in milliseconds-------------------------------------------------------

        final int time = 1000;
        // Converts to milliseconds, e.g. a timePause of "45" gives 45 * 1000 = 45000 for the first
        // countdown.
        final long durationTomilisecons = (duration * time);

        //--Stop Gif-----------------------------------------------------------------------

        ImageView pausa = (ImageView) root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the GIF and sets isPaused; the countdown halts on its next tick, with
                // timeRemaining left at the last value shown.
                gifImageView.stopAnimation();
                isPaused = true;
                // voz on Boton
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speech);
                }

            }
        });

        //-BACK-----------------------------------------------------------------------------

        // Activar fragment back ejercicio
        ImageView left = (ImageView) root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the running countdown call cancel() on its next tick.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Back speaks the previous exercise's name, then shows M14.
                    String speech = ejercicio0Name;
                    ttsManager.initQueue(speech);
                }
                loadFragment(new M14());

            }
        });

        //-NEXT-----------------------------------------------------------------------------

        // Activar fragment next ejercicio
        ImageView right = (ImageView) root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Next halts the countdown like back does and speaks this exercise's name, then
                // opens M15 at once with no whistle.
                isPaused = true;
                isCanceled = true;
                    // voz on Boton
                    if (sharedPref.getBoolean("voz", true)) {

                        String speech = ejercicioName;
                        ttsManager.initQueue(speech);
                    }
                loadFragment(new M15());
            }
        });

        //-WEITER-----------------------------------------------------------------------------

        // Reanudar el contador con el tiempo restante
        ImageView weiter = (ImageView) root.findViewById(R.id.continuar);
        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears both flags and starts a new countdown from timeRemaining instead of
                // restarting the first timer.
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speech);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long timeRemainingMillis= timeRemaining;

                // Uses the same 100 ms tick and display logic as the main counter, beginning at
                // the saved value, e.g. 20500 ms when paused at 20.5 s left.
                new CountDownTimer(timeRemainingMillis, 100) { //time in  milliseconds

                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {

                            //update textview

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by the full duration keeps the bar in place, e.g. 20500 /
                            // (45 * 10) = 45 for a 45 s pause.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante

                        } else {

                            cancel();
                        }
                    }

                    // When a resumed countdown ends it just opens M15, with no whistle and no
                    // spoken name, unlike the first counter.
                    public void onFinish() {

                        loadFragment(new M15());

                    }
                }.start();

            }
        });
        // counter---------------------------------------------------------------------------------

        new CountDownTimer(durationTomilisecons, 100) { // 100 millisegundos (0.1 segundos)

            // Shows whole seconds left, truncated (44999 ms shows "44"), and saves timeRemaining
            // for a later resume.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el texto del TextView con el tiempo restante en segundos
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcular el progreso en porcentaje
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // millisUntilFinished / (duration * 10) scales to 0–100: with duration 45,
                    // 45000 ms gives 100 and 22500 ms gives 50.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Once a flag is set by a button or onPause, the tick skips the display and
                    // calls cancel() on this timer.
                    cancel();
                }
            }
            public void onFinish() {

                // Both cues default to on when the "pito" and "voz" preferences have never been
                // saved.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }

                //voz on Finisch
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = ejercicioName;
                    ttsManager.initQueue(speech);
                }
                // Clears the bar before M15 replaces this screen.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts when the fragment is shown again; isPaused from onPause stays
        // true, so counting waits for the resume button.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown via the shared flag, keeping timeRemaining for a
        // later resume.
        isPaused = true;
    }

    //-call Fragment--------------------------------------------------------------------

    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // Swaps the given fragment into R.id.content_main without a back stack entry;
        // getActivity() is dereferenced, so the fragment must be attached.
        fragmentTransaction.commit(); // save the changes
    }

}
