/*
 * Runs the rest countdown before the second exercise of Dia11, showing that exercise's title and
 * gif, and then puts M2 into the content_main container. The countdown is a chain of timers
 * sharing isPaused, isCanceled and timeRemaining. Buttons and onPause only flip flags, the active
 * timer cancels itself when it next ticks, and continue starts a fresh timer from the remaining
 * time. Previous goes to ExerciseFragment and next goes to M2. Voice announcements depend on the
 * "voz" preference and the closing whistle on "pito".
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.exercise.ExerciseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.w.M2;

/**
 * Pause screen shown before the second exercise of Dia11. It counts down Dia11.timePause seconds
 * and then replaces itself with M2. It also lets the user pause, resume, skip
 * to the next exercise or go back to the previous one.
 */
public class ExercisePauseTwo extends Fragment {
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Checked on every tick by whichever timer is running. isCanceled is set only when leaving for
     * another exercise, while isPaused also covers the pause button, the info screen and onPause.
     */
    private boolean isPaused = false,isCanceled = false;
    /**
     * Last remaining time in milliseconds seen by an active tick. It is the starting point of the
     * timer that continue creates, and it is 0 until a tick has happened.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;

    String ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo,ejercicio0Name;

    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //DATA
        ejercicio0Name = Dia11.ejercicio01;
        // The four exercise values come from exercise 02, the one this pause precedes.
        // ejercicio0Name above is exercise 01, announced when the user goes back.
        ejercicioName = Dia11.ejercicio02;
        ejercicioDesc =  Dia11.desc02;
        ejercicioGif = Dia11.gif02;
        ejercicioVideo = Dia11.video02;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the second slot of the exercise row with a dark red tint and a height of 100
        // pixels.
        final ImageView imagenAnim2 = rootView.findViewById(R.id.ejer2);
        imagenAnim2.setImageResource(R.drawable.ic_ejercicios);
        imagenAnim2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params2 = imagenAnim2.getLayoutParams();
        params2.height = 100;

        // These copies are what the info listener sends to DetailActCls under the keys "titulo",
        // "desc", "gif" and "video".
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        //IR A INFORMACION
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Before the details screen opens, the countdown is paused. On return, continue is
                // needed to carry on.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent det = new Intent(getContext(), DetailActCls.class);
                det.putExtra("titulo", title);
                det.putExtra("desc", desc);
                det.putExtra("gif", gif);
                det.putExtra("video", video);
                startActivity(det);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // progresbar
        duration = Integer.parseInt(Dia11.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the decreasing progress value empties the bar from the other
        // side.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        //TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The pause length comes from Dia11.timePause in seconds and is scaled to milliseconds,
        // for example 15 seconds giving 15000 ms.
        final long durationMillis = duration * 1000;

        //TIEMPO PAUSA
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is on unless "voz" has been saved as false.
                if(sharedPref.getBoolean("voz",true)) {
                String sound = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(sound);
            }
            }
        });

        //PREVIOUS
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags makes the active timer cancel on its next tick while the
                // screen goes back to ExerciseFragment, the first exercise.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    String sound = ejercicio0Name;
                    ttsManager.initQueue(sound);
                }
                loadFragment(new ExerciseFragment());
            }
        });
        //NEXT
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps straight to M2, the same destination as a finished countdown, but skips
                // the whistle and the progress reset.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    String sound = ejercicioName;
                    ttsManager.initQueue(sound);
                }
                loadFragment(new M2());
            }
        });

        //CONTINUAR
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz",true)) {
                    String sound = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sound);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Restarts counting from timeRemaining, not from the full pause. Its onFinish
                // loads M2 directly, with no whistle or announcement.
                new CountDownTimer(timeRemaining,100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText("" + millisUntilFinished / 1000);
                            // The remaining time becomes a percentage of the full pause: with
                            // duration 15, 6000 ms left gives 6000/150 = 40. Because the full
                            // duration is the divisor, a resumed timer continues on the same
                            // scale.
                            int result = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(result);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // The first timer starts right away, when the view is created, passing 100 ms as the tick
        // interval.
        new CountDownTimer(durationMillis,100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    int result = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(result);
                    timeRemaining = millisUntilFinished;
                }
                else{
                    cancel();
                }
            }
            public void onFinish() {
                // The whistle plays unless "pito" has been saved as false. After it, the next
                // exercise's name is spoken and the bar is emptied.
                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)) {
                    String sound = ejercicioName;
                    ttsManager.initQueue(sound);
                }
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();

        // Restarts the gif animation only; the countdown needs the continue button.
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
        // Marks the countdown as paused, so its next tick cancels it once the fragment is no
        // longer in the foreground.
        isPaused = true;
    }

    /**
     * Replaces the fragment in R.id.content_main. getActivity() is null if the fragment has been
     * detached, so this must run while it is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ftChangeFragment = getActivity().getSupportFragmentManager().beginTransaction();
        ftChangeFragment.replace(R.id.content_main, fragment);
        ftChangeFragment.commit();
    }

}
