/*
 * Runs the timed rest screen shown before exercise 10 of the day's routine, then hands over to
 * that exercise's screen. onCreateView reads the exercise's name, description, GIF and video from
 * static fields of Dia04ActTime, fills the layout and starts a countdown of Dia04ActTime.timePause
 * seconds that updates a seconds label and a progress bar. The countdown and the click handlers
 * share the isPaused, isCanceled and timeRemaining fields: pause and navigation set the flags,
 * each tick checks them, and the continue button starts a fresh countdown from timeRemaining.
 * Every route forward or back goes through loadFragment, which swaps the fragment in the host
 * activity's content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.w.M9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P10 extends Fragment {


    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    /**
     * Rest length in whole seconds; the countdown length, the seconds label and the progress value
     * are all computed from it.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    private SharedPreferences sharedPref;
    /**
     * Both flags are checked on every tick of whichever countdown is running; when either is true,
     * that countdown calls cancel() on itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last milliseconds-left value a running countdown recorded. The continue button restarts from
     * it, so it can lag the real stop point by up to one 100 ms tick.
     */
    private long timeRemaining = 0;

    /**
     * Name of exercise 9, spoken when the user steps back to it with the left arrow.
     */
    String ejercicio0Name;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous and current exercise details are read once here, so later changes to
        // Dia04ActTime do not reach this screen.
        ejercicio0Name = Dia04ActTime.ejercicio09;
        ejercicioName = Dia04ActTime.ejercicio10;
        ejercicioDesc = Dia04ActTime.desc10;
        ejercicioGif = Dia04ActTime.gif10;
        ejercicioVideo=Dia04ActTime.video10;

        final TextView title = v.findViewById(R.id.titulo);

        title.setText(ejercicioName);

        gifImageView =  v.findViewById(R.id.gifImageView);
        // Glide ties this load to the fragment's lifecycle, and the animation itself is started in
        // onStart.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // ejer10 is the indicator for this position in the routine; it gets the exercise icon
        // tinted dark red.
        ImageView ejer = v.findViewById(R.id.ejer10);

        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);


        // Sets a height of 100 pixels on the indicator's existing layout params object.
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100;

        // Final copies for the anonymous listener below to capture.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stopping the GIF and raising isPaused halts the countdown at its next tick.
                // After the detail screen closes, only the continue button restarts it.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v1);

                startActivity(i);

            }
        });

        TextView tVpausa = v.findViewById(R.id.textPausa);
        tVpausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The value goes through its string form, so Dia04ActTime.timePause must print as a plain
        // integer or parseInt throws NumberFormatException.
        duration = Integer.parseInt(String.valueOf(Dia04ActTime.timePause));

        progressBar = v.findViewById(R.id.progressBar);
        // Turned 180 degrees so that the bar visibly drains as its value falls toward 0.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Converts seconds to milliseconds, for example 30 becomes 30000.
        long durationInMillis = duration * 1000;


        ImageView pausa = v.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only stops the timer and the GIF. The voice cue depends on the "voz" preference,
                // which counts as on when unset.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sonidoPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sonidoPausa);

                }

            }
        });

        ImageView izquierda = v.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Setting both flags stops the countdown before the screen is replaced by M9, the
                // previous exercise. That exercise's name is spoken first if voice is on.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sonidoNumber = ejercicio0Name;
                    ttsManager.initQueue(sonidoNumber);

                }
                loadFragment(new M9());

            }
        });

        ImageView derecha = v.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Skips the rest of the pause: it stops the countdown, speaks this exercise's name
                // and opens M10 right away.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sonidoNumber = ejercicioName;
                    ttsManager.initQueue(sonidoNumber);

                }
                loadFragment(new M10());

            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Resumes after a pause by starting a new countdown rather than restarting the old
                // one.
                if (sharedPref.getBoolean("voz", true)) {
                    String sonidoWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sonidoWeiter);

                }
                gifImageView.startAnimation();

                // The flags must be cleared before the new countdown starts; otherwise its first
                // tick would see isPaused and cancel it.
                isPaused = false;
                isCanceled = false;

                // The new countdown starts from whatever the previous one last recorded. Its tick
                // logic matches the first countdown, but its onFinish goes to M10 with no whistle
                // or voice cue.
                long remainingMillis = timeRemaining;
                new CountDownTimer(remainingMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int value = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(value);
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {

                        loadFragment(new M10());

                    }
                }.start();

            }
        });

        // Main countdown, started as soon as the view is built. It receives the milliseconds left
        // on each 100 ms tick.
        new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    // Whole seconds, rounded down: 15900 ms shows as 15.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent of the rest period still left. With duration 30, 30000 / 300 gives
                    // 100 at the start and 15000 / 300 gives 50 halfway.
                    int value = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(value);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {

                // When time runs out, the whistle plays if "pito" is on and the exercise name is
                // spoken if "voz" is on, both on by default. The bar is then emptied and M10 takes
                // over.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String sonidoEjercicio = ejercicioName;
                    ttsManager.initQueue(sonidoEjercicio);

                }
                progressBar.setProgress(0);

                loadFragment(new M10());


            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF whenever the fragment becomes visible again, including after returning
        // from the detail screen.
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
        // Leaving the screen also raises isPaused, so the countdown halts at its next tick and
        // stays stopped until continue is pressed.
        isPaused = true;

    }


    /**
     * Replaces whatever fragment occupies content_main with the given one. getActivity() must be
     * non-null, so the fragment must still be attached when a timer finishes or a button is
     * pressed.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment

        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
