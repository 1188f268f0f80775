/*
 * Shows the rest break before the fourth exercise of the FlexEnt03 routine and counts it down,
 * then swaps in M4. Exercise data and the rest length come from FlexEnt03's static fields. The
 * click listeners, both countdown timers and the lifecycle callbacks share isPaused, isCanceled
 * and timeRemaining. Setting a flag makes the active timer cancel at its next tick, and the
 * continue button resumes with a new timer from the stored remainder. The "voz" and "pito"
 * preferences, which default to on, control speech and the closing whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.FlexEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.w.M4;

/**
 * Rest screen shown between the third and fourth stretch of FlexEnt03; counts down
 * FlexEnt03.timePause seconds, then replaces itself with M4 inside
 * R.id.content_main.
 */
public class PauseScreenFour extends Fragment {

    /**
     * Initialised in onCreateView and used by every spoken prompt on this screen.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Read on every 100 ms tick; any of pause, info, left, right or onPause sets it to halt the
     * countdown.
     */
    private boolean isPaused = false;
    /**
     * Only the left and right buttons set it, and the continue button resets it.
     */
    private boolean isCanceled = false;
    /**
     * Remainder in milliseconds from the last unpaused tick; zero until a tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    /**
     * Name of the third exercise, spoken when going back to M3; the fields below belong to the
     * fourth exercise, which M4 shows.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v=inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once here; later reassignment of FlexEnt03's fields does not change this screen.
        ejercicio0Name=FlexEnt03.ejercicio03;
        ejercicioName = FlexEnt03.ejercicio04;
        ejercicioDesc = FlexEnt03.desc04;
        ejercicioGif = FlexEnt03.gif04;
        ejercicioVideo = FlexEnt03.video04;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights slot four of the routine's exercise strip in red.
        ImageView imagenView = (ImageView) v.findViewById(R.id.ejer4);
        imagenView.setImageResource(R.drawable.ic_ejercicios);
        imagenView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);

        final ViewGroup.LayoutParams params = imagenView.getLayoutParams();
        // Sets a 100-pixel height on a newly inflated view's params, applied at its first layout.
        params.height = 100;

        //Clase con info del ejercicio
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;

        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        // Pauses the countdown before opening the detail screen; onPause also sets the flag when
        // that activity covers this one.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif",g);
                i.putExtra("video",v2);
                startActivity(i);
            }
        });

        TextView texto = v.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        //Obtengo las preferencias del audio dentro del workout
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause has to parse as whole seconds: other text throws NumberFormatException, and
        // zero would make the progress divisor zero.
        duration = Integer.parseInt(FlexEnt03.timePause);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotated so the shrinking fill moves toward the opposite end.
        progressBar.setRotation(180);

        textView = (TextView) v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Seconds to milliseconds, multiplied in int and then widened; 45 s gives 45000.
        long totalTime = duration*1000;

        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        // The timer stops at its next tick; timeRemaining is left holding the point to resume
        // from.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz", true))
                {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView left = (ImageView) v.findViewById(R.id.left);
        // Both flags are set so the running timer cancels at its next tick while M3 takes this
        // fragment's place.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true))
                {
                    String ejercicio = ejercicio0Name;
                    ttsManager.initQueue(ejercicio);
                }

                loadFragment(new M3());
            }
        });

        ImageView right = (ImageView) v.findViewById(R.id.right);
        // Ends the break early and opens M4, halting the timer as the left button does.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true))
                {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                loadFragment(new M4());
            }
        });

        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        // Resets the flags first, or the new timer would cancel on its first tick. When this timer
        // finishes it opens M4 directly, with no whistle or spoken name.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(sharedPref.getBoolean("voz", true))
                {
                    String next = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(next);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long restant = timeRemaining;
                new CountDownTimer(restant, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled){
                            cancel();
                        } else {
                            String t = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(t);
                            // Share of the break left, in percent: with duration 45, 9000 ms
                            // remaining gives 9000 / 450 = 20.
                            int mProgress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(mProgress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // Runs as soon as the view is built.
        new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled){
                    cancel();
                } else {
                    String t = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(t);
                    // At the first tick of a 45 s break, 45000 / 450 = 100.
                    int mProgress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(mProgress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Order on completion: whistle, then the next exercise's name, then an empty bar
                // and M4.
                if (sharedPref.getBoolean("pito", true)) {
                    //Reproduzco el pito
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true))
                {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();
        return v;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; the countdown waits for the continue button.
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
        // The countdown halts whenever the fragment leaves the foreground, such as when
        // DetailActCls opens.
        isPaused = true;
    }

    /**
     * Replaces the contents of R.id.content_main with no back stack entry, so Back skips this
     * screen. It needs an attached fragment, because getActivity() is null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
