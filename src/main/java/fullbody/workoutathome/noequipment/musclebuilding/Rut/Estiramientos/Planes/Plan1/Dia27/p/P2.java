/*
 * Runs the rest countdown shown before the second exercise of day 27. It copies the previous and
 * next exercise names, plus the next one's description, GIF and video, from static fields of
 * Dia27, then counts down Dia27.timePause seconds. The buttons and both timers share the isPaused
 * and isCanceled flags: once either is set, the running timer cancels itself on its next tick.
 * timeRemaining carries the last running value into the timer that the continue button starts. A
 * finished countdown or the right arrow swaps in M2, and the left arrow goes back to M1.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.w.M2;

public class P2 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * ejercicio0Name is the exercise before this rest and is spoken when going back; the other
     * four describe the exercise that follows.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc, ejercicioGif,ejercicioVideo;
    private int duration;
    private SharedPreferences sharedPref;

    //TTS
    private TTSManager ttsManager = null;
    /**
     * Whichever timer is running reads these flags on every tick, so setting either one stops the
     * countdown within about one 100 ms interval.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last running tick. It stays 0 until the first timer has ticked
     * once, and the continue button starts its timer from this value.
     */
    private long timeRemaining = 0;

    public P2() {
        // Required empty public constructor
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The Dia27 fields are read once, here, so later changes to them do not reach an already
        // built view.
        ejercicio0Name = Dia27.ejercicio01;
        ejercicioName = Dia27.ejercicio02;
        ejercicioDesc = Dia27.desc02;
        ejercicioGif = Dia27.gif02;
        ejercicioVideo = Dia27.video02;

        // Title of the upcoming exercise
        final TextView tvExercise = v.findViewById(R.id.titulo);
        tvExercise.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Obtiene una referencia al ImageView que deseas actualizar
        ImageView imageView = (ImageView) v.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and fills it with the dark red color, marking the ejer2
        // indicator.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN); // Cambia el color aquí

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The height is in raw pixels, not dp, so the icon's on-screen size varies with screen
        // density. The params object is edited before the view is laid out, so the change takes
        // effect without calling setLayoutParams.
        params.height = 100; // nueva altura en píxeles

        // Final copies so the anonymous click listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;
        LinearLayout LlInfo = (LinearLayout) v.findViewById(R.id.info);
        LlInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            gifImageView.stopAnimation();
            // Opening the detail screen pauses the countdown without any voice prompt; only the
            // continue button starts it again.
            isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", titu);
            intent.putExtra("desc", des);
            intent.putExtra("gif", g);
            intent.putExtra("video", v1);
            startActivity(intent);
            }
        });

        // Pause label
        final TextView tvPausa = (TextView) v.findViewById(R.id.textPausa);
        tvPausa.setText(R.string.preparate);
        sharedPref  = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause holds a whole number of seconds as text; parseInt throws NumberFormatException
        // on anything else.
        duration = Integer.parseInt(Dia27.timePause);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar drains from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);

        //TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 20 second pause gives 20000 ms.
        long millisInFuture = duration * 1000;

        ImageView imgPause = (ImageView) v.findViewById(R.id.pausa);
        imgPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts play unless the "voz" preference is switched off; the same check
                // guards every spoken line in this fragment.
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView imgLeft = (ImageView) v.findViewById(R.id.left);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz",true)) {
                String text = ejercicio0Name;
                ttsManager.initQueue(text);
            }
            // Skipping back announces the previous exercise and replaces this rest screen with M1.
            loadFragment(new M1());
            }
        });

        ImageView imgRight = (ImageView) v.findViewById(R.id.right);
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz",true)) {
                String text = ejercicioName;
                ttsManager.initQueue(text);
            }
            // Skipping ahead ends the rest at once and opens M2 without a whistle.
            loadFragment(new M2());
            }
        });

        ImageView imgCont = (ImageView) v.findViewById(R.id.continuar);
        imgCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            if (sharedPref.getBoolean("voz",true)) {
                String text = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(text);
            }

            // Both flags are cleared before the new timer starts so its ticks are not cancelled
            // immediately; the old timer has already cancelled itself on a tick that saw a flag
            // set.
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;

            // Starting from timeRemaining rather than the full duration resumes the rest where it
            // stopped.
            new CountDownTimer(timeRemaining, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Dividing by duration * 10 turns milliseconds left into a percent of the
                        // whole pause: with duration 20, 10000 ms left gives 10000 / 200 = 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    } else {
                        cancel();
                    }
                }

                @Override
                public void onFinish() {
                    // Unlike the first timer's end, this one plays no whistle or voice before
                    // moving to M2.
                    loadFragment(new M2());
                }
            }.start();
            }
        });

        // The first countdown starts as soon as the view is built and covers the full pause.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
            if (!isPaused && !isCanceled) {
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int)(millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                // Only running ticks update timeRemaining, so the value frozen at pause time is
                // the one continue resumes from.
                timeRemaining = millisUntilFinished;
            } else {
                cancel();
            }
            }

            @Override
            public void onFinish() {
            // The whistle plays unless "pito" is off. The next exercise name is then spoken and
            // the bar emptied before M2 replaces this screen.
            if (sharedPref.getBoolean("pito", true)) {
                SoundPool.playWhistle(getContext());
            }
            if (sharedPref.getBoolean("voz",true)) {
                String text = ejercicioName;
                ttsManager.initQueue(text);
            }
            progressBar.setProgress(0);
            loadFragment(new M2());
            }
        }.start();

        return v;
    }

    @Override public void onStart() {
        super.onStart();
        // Becoming visible restarts the GIF but not the countdown, which stays stopped after
        // onPause until continue is pressed.
        gifImageView.startAnimation();
    }

    @Override public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Setting isPaused makes the running timer cancel on its next tick, so the rest does not
        // keep counting while the screen is away.
        isPaused = true;
    }

    //Carga fragment
    public void loadFragment(Fragment fragment) {
        // The given fragment replaces whatever fills the activity's content_main container; commit
        // schedules the change rather than running it at once.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
