/*
 * Rest countdown shown between the day's first and second exercises, previewing the second one
 * (name, GIF and a details screen) while a timer runs down the rest length read from
 * Dia03.timePause. The countdown started in onCreateView writes the milliseconds left to
 * mTimeRemain on each tick and cancels itself once isPausado or stopped is set. The Continue
 * button starts a fresh countdown from that saved value. When a countdown finishes, or the forward
 * button is pressed, loadFragment swaps in M2; the back button swaps in ExerciseTimerFragment.
 * Spoken cues go through TTSManager and are gated by the "voz" preference, which defaults to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.exercise.ExerciseTimerFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.w.M2;

/**
 * Rest screen shown before the second exercise of this day; ExerciseTimerFragment is the previous
 * exercise and M2 the
 * next one. When the rest ends, a skip happens or the remaining time runs out, it always moves on
 * to M2.
 */
public class P2 extends Fragment {

    // text-to-speech
    private TTSManager ttsManager = null;

    private ProgressBar pbTimer;
    private TextView tvTimer;

    private SharedPreferences sharedPref;
    /**
     * Seconds, parsed from Dia03.timePause; it is both the full countdown length (times 1000) and
     * the scale the progress value is computed against.
     */
    private int dTime; // rest time
    private GifImageView gia;

    // create exercise variables
    String ejercicioName;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;

    String ejercicio0Name;

    /**
     * Set by pause, info, navigation and onPause; each running countdown checks it on every tick
     * and cancels itself, so a pause takes effect at the next tick rather than at once.
     */
    private boolean isPausado = false;
    /**
     * Set only by the back and forward buttons, so a pending countdown cancels itself instead of
     * loading M2 after this fragment has already been replaced.
     */
    private boolean stopped = false;
    /**
     * Milliseconds left as of the last uncancelled tick; Continue resumes from it, so the value
     * outlives the timer object that wrote it.
     */
    private long mTimeRemain = 0;

    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name is kept only to announce it when the back button returns to
        // it.
        ejercicio0Name = Dia03.ejercicio01;
        ejercicioName = Dia03.ejercicio02;
        ejercicioDesc = Dia03.desc02;
        ejercicioGif = Dia03.gif02;
        ejercicioVideo = Dia03.video02;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gia = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gia);

        // Highlights the second slot of the day's exercise indicator in dark red; layout params
        // take the height of 100 in raw pixels.
        ImageView imgExerciseTwo = (ImageView) rootView.findViewById(R.id.ejer2);
        imgExerciseTwo.setImageResource(R.drawable.ic_ejercicios);
        imgExerciseTwo.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imgExerciseTwo.getLayoutParams().height = 100;

        // Final copies captured by the info listener, taken once when the view is created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        //Info
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details screen pauses the rest; nothing restarts the timer on
                // return, so the user must press Continue.
                gia.stopAnimation();
                isPausado = true;
                Intent actividad = new Intent(getContext(), DetailActCls.class);
                actividad.putExtra("titulo", titu);
                actividad.putExtra("desc", des);
                actividad.putExtra("gif", g);
                actividad.putExtra("video", v);
                startActivity(actividad);
            }
        });

        TextView tvFinish = (TextView) rootView.findViewById(R.id.textPausa);
        tvFinish.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string, which makes view creation fail.
        dTime = Integer.parseInt(Dia03.timePause);

        pbTimer = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // A half-turn rotation flips the bar, so it drains toward the opposite end as the
        // remaining time falls.
        pbTimer.setRotation(180);
        tvTimer = (TextView) rootView.findViewById(R.id.timer);

        // for tts engine
        ttsManager = new TTSManager();
        // One TTSManager per view creation; every spoken cue below is queued through it.
        ttsManager.init(getContext());

        //Time Rest
        final long timeRest = dTime * 1000;

        //Pause Button
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            gia.stopAnimation();
            isPausado = true;
            // The "voz" preference defaults to true, so voice cues play unless the user has turned
            // them off.
            if (sharedPref.getBoolean("voz", true)) {
                //say  pause
                String textTTSpause = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(textTTSpause);
            }

            }

        });

        //Left Button
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Both flags are set so the running countdown cancels on its next tick instead of
            // reaching onFinish and loading M2 over the previous exercise.
            isPausado = true;
            stopped = true;

            if (sharedPref.getBoolean("voz", true)) {
                String textTTSrestart = ejercicio0Name;
                ttsManager.initQueue(textTTSrestart);
            }

            // Goes back to the exercise that preceded this rest.
            loadFragment(new ExerciseTimerFragment());

            }

        });

        //Right Button
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            isPausado = true;
            stopped = true;

            if (sharedPref.getBoolean("voz", true)) {
                String textTTSskip = ejercicioName;
                ttsManager.initQueue(textTTSskip);
            }

            // Skips the rest of the pause and starts the second exercise at once; unlike a natural
            // finish, no whistle plays.
            loadFragment(new M2());

            }

        });

        //Button Continue
        ImageView btnContinue = rootView.findViewById(R.id.continuar);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // tts speak
                if (sharedPref.getBoolean("voz", true)) {
                    String textTTSweiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textTTSweiter);
                }

            // Clearing both flags is what lets the new countdown's ticks proceed instead of
            // cancelling themselves.
            gia.startAnimation();
            isPausado = false;
            stopped = false;


            // create timer with remain time
            final long t = mTimeRemain;
            // Resumes from the last recorded time, e.g. pausing with 12400 ms left builds a 12400
            // ms countdown, not a full dTime * 1000 one.
            CountDownTimer timer = new CountDownTimer(t, 100) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // breaking condition
                    if (isPausado||stopped) {
                        this.cancel();
                    } else {
                        // show remain time
                        tvTimer.setText(String.valueOf(millisUntilFinished / 1000));

                        // update progressbar
                        int pro_time = (int) (millisUntilFinished/(dTime*10));
                        pbTimer.setProgress(pro_time);

                        // Kept current so a second pause and Continue resume from the right point.
                        mTimeRemain = millisUntilFinished;
                    }

                }

                @Override
                public void onFinish() {

                    // A resumed countdown moves straight to M2, without the whistle and spoken
                    // name the first countdown's onFinish gives.
                    loadFragment(new M2());

                }

            };
            timer.start();

            }

        });

        // Initial countdown of the full rest, dTime * 1000 ms (30 s gives 30000), created with a
        // 100 ms interval.
        new CountDownTimer(timeRest, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // breaking condition
                if (isPausado||stopped) {
                    this.cancel();
                } else {
                    // show remain time
                    tvTimer.setText(String.valueOf(millisUntilFinished / 1000));

                    // update progressbar
                    int pro_time = (int) (millisUntilFinished/(dTime*10));
                    // Maps the time left onto 100 down to 0: dividing by dTime * 10 equals
                    // dividing by dTime * 1000 and multiplying by 100, e.g. dTime 30 with 15000 ms
                    // left gives 15000 / 300 = 50.
                    pbTimer.setProgress(pro_time);

                    // Saved so Continue can resume from here after a pause.
                    mTimeRemain = millisUntilFinished;
                }

            }

            @Override
            public void onFinish() {

                // The whistle plays only when the rest runs out on its own; the "pito" preference
                // defaults to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                // Announces the exercise about to start.
                if (sharedPref.getBoolean("voz", true)) {
                    String textTTSgo = ejercicioName;
                    ttsManager.initQueue(textTTSgo);
                }
                // Empties the bar, since the last tick can leave it above zero.
                pbTimer.setProgress(0);

                // go to next exercise
                loadFragment(new M2());

            }

        }.start();

        return rootView;
}

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment becomes visible again; the countdown stays
        // stopped until Continue.
        gia.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        gia.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gia.stopAnimation();
        // Leaving the screen makes the countdown cancel on its next tick, so the rest does not
        // keep running in the background.
        isPausado = true;
    }

    // create fragment function
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit schedules the replacement rather than running it at once, so this fragment's
        // callbacks can still fire until it executes.
        fragmentTransaction.commit(); // save the changes


    }

}
