/*
 * Runs the rest countdown before the exercise stored in Ent08Activity's
 * ejercicio07/desc07/gif07/video07 fields, then moves on to M7. onCreateView shows that exercise's
 * title and GIF and reads the rest length from Ent08Activity.timePause. It starts a 100 ms ticking
 * timer that updates the seconds label and progress bar. The pause, info, back and skip controls
 * never touch the timer directly: they set isPaused/isCanceled, which every tick checks before
 * cancelling itself. Continue starts a new timer from timeRemaining. Back loads M6 and skip loads
 * M7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.Ent08Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.w.M7;

public class P7 extends Fragment {

    /**
     * The GIF for the upcoming exercise. It stops whenever the countdown halts and restarts in
     * onStart and on continue.
     */
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds. It also serves as the divisor that turns remaining milliseconds into
     * a progress percentage.
     */
    private int duration;
    /**
     * ejercicio0Name is the previous exercise's name, spoken only when going back. The rest
     * describe the upcoming exercise and are passed to the detail screen.
     */
    String ejercicioName, ejercicio0Name,ejercicioDesc,ejercicioGif,ejercicioVideo;

    private TTSManager ttsManager = null;

    /**
     * These two flags are the only way a running timer stops here: each onTick checks them and
     * cancels, so a stop takes effect on the next 100 ms tick, not at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran, so continue can resume from there. It stays 0
     * if no tick has run yet.
     */
    private long timeRemaining = 0;

    public P7() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View rootView =inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container,false);

        ejercicio0Name = Ent08Activity.ejercicio06;
        ejercicioName = Ent08Activity.ejercicio07;
        ejercicioDesc = Ent08Activity.desc07;
        ejercicioGif = Ent08Activity.gif07;
        ejercicioVideo = Ent08Activity.video07;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g= ejercicioGif;
        final String v= ejercicioVideo;


        final TextView ejercicio = (TextView) rootView.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);


        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // Glide loads the ejercicioGif source asynchronously into the view.
        Glide.with(this).load(ejercicioGif).into(gifImageView);



        ImageView imageView = (ImageView) rootView.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Layout height is in pixels and is set before the view's first layout, so it applies
        // without a relayout request.
        imageView.getLayoutParams().height = 100;


        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        // Opening details pauses the countdown, so the timer cancels itself while the other screen
        // is shown. The user resumes with continue.
        info.setOnClickListener(v1 -> {
            gifImageView.stopAnimation();
            isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo",titu);
            intent.putExtra("desc",des);
            intent.putExtra("gif", g);
            intent.putExtra("video",v);
            startActivity(intent);


        });



        TextView nextView = (TextView) rootView.findViewById(R.id.textPausa);
        nextView.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException unless timePause is an integer string. With "30",
        // duration is 30 and millisInFuture below is 30000.
        duration = Integer.parseInt(Ent08Activity.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Hack to invert the countdown
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);



        // TTS is set up before any timer or click handler can queue speech.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final  long millisInFuture = duration *1000;


        ImageView pausar = (ImageView) rootView.findViewById(R.id.pausa);
        // Pause only stops the GIF and sets isPaused. The timer cancels itself on its next tick,
        // leaving timeRemaining at its last value.
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Voice prompts count as on while the "voz" preference has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    final String CountDownPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(CountDownPausa);
                }
            }
        });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        // Back sets both flags so the running timer cancels rather than later reaching onFinish
        // and loading M7 after this fragment has been replaced.
        left.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name, not the upcoming one.
                    String tituloName = ejercicio0Name;
                    ttsManager.initQueue(tituloName);
                }


                loadFragment(new M6());
            }
        });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        // Skip goes straight to M7 without the whistle that the normal end of the rest plays.
        right.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String tituloName = ejercicioName;
                    ttsManager.initQueue(tituloName);
                }
                loadFragment(new M7());
            }
        });

        ImageView cont = (ImageView) rootView.findViewById(R.id.continuar);
        // Continue clears both flags and creates a new timer for the remaining time instead of
        // reusing the cancelled one.
        cont.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    final String Countstart = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(Countstart);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                long tiempo = timeRemaining;

                // Example: paused with 12400 ms left, this timer starts at 12400 and its first
                // tick shows 12.
                new CountDownTimer(tiempo, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            String tekst = String.valueOf(millisUntilFinished/1000);
                            textView.setText(tekst);
                            // Still a percentage of the full rest, since duration is unchanged:
                            // with a 30 s rest and 12400 ms left, 12400 / 300 = 41.
                            int percentage = (int) (millisUntilFinished / (10 * duration));
                            progressBar.setProgress(percentage);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M7());
                    }
                }.start();

            }
        });




        // Main countdown, started as soon as the view is built.
        new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {

                    // Seconds are truncated, so 29999 ms shows 29 and the final second shows 0.
                    String tekst = String.valueOf(millisUntilFinished/1000);
                    textView.setText(tekst);
                    // Remaining share of the rest in percent: with a 30 s rest and 15000 ms left,
                    // 15000 / (10 * 30) = 50.
                    int percentage = (int) (millisUntilFinished / (10 * duration));
                    progressBar.setProgress(percentage);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // The whistle also counts as on while "pito" is unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }


                if (sharedPref.getBoolean("voz", true)) {
                    String tituloName = ejercicioName;
                    ttsManager.initQueue(tituloName);
                }
                // The last tick can leave the bar above zero, so it is cleared explicitly.
                progressBar.setProgress(0);

                loadFragment(new M7());
            }
        }.start();
        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // This does not clear isPaused, so after onPause the countdown stays stopped until
        // continue is pressed.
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
        // Leaving the foreground stops the countdown through the same flag the pause button uses.
        isPaused = true;
    }



    /**
     * Replaces whatever fills R.id.content_main in the host activity. It needs the fragment to be
     * attached, because it goes through getActivity(). commit() schedules the swap rather than
     * running it immediately.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
