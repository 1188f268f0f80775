/*
 * Runs the rest countdown that comes before exercise M13 of the Ent12 routine, then hands control
 * to M13. onCreateView reads the exercise texts and the rest length from static fields of
 * Ent12Activity, wires the buttons, and starts a countdown whose ticks update the label, the
 * progress bar and timeRemaining. Pause, info, both arrows and onPause never stop the timer
 * directly: they set isPaused or isCanceled, and the timer cancels itself on its next tick. Resume
 * starts a fresh timer from timeRemaining, and every navigation goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.Ent12Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.exercise.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.exercise.M13;

public class P13 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Rest length in seconds, parsed from Ent12Activity.timePause. Both timers divide by it to
     * scale the progress bar.
     */
    private int duration;
    /**
     * Set by pause, info, both arrows and onPause. Each tick of a running timer checks it and
     * cancels the timer when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows. This makes a timer that is still running after navigation stop,
     * instead of reaching onFinish and loading a fragment again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick taken while running. Resume restarts from here, so a
     * paused rest continues rather than starting over.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;

    private GifImageView gifImageView;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the preceding exercise. It is spoken only when the back arrow returns to M12.
        ejercicio0Name = Ent12Activity.ejercicio12;
        ejercicioName = Ent12Activity.ejercicio13;;
        ejercicioDesc = Ent12Activity.desc13;
        ejercicioGif = Ent12Activity.gif13;
        ejercicioVideo = Ent12Activity.video13;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif13 value into the GifImageView. Playback is then toggled by the
        // lifecycle methods and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView imagen = view.findViewById(R.id.ejer13);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imagen.getLayoutParams();
        // LayoutParams height is in raw pixels, not dp. The object is the view's own, so the new
        // height takes effect when the view is next laid out.
        params.height = 100;


        // Final copies let the anonymous listener capture the values as they are now.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout layout = view.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pauses the rest before DetailActCls opens. It stays paused until resume is
                // tapped.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException unless timePause is a plain integer string.
        duration = Integer.parseInt(Ent12Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is flipped 180 degrees, so it drains from the opposite side as the value falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Created before the timers start, because the buttons and onFinish speak through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds: a timePause of 30 gives 30000.
        long duracion = duration * 1000;

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is on unless the "voz" preference is stored as false. The same check
                // gates every spoken cue in this fragment.
                if (sharedPref.getBoolean("voz", true)) {
                    String txtPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txtPause);
                }
            }
        });


        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running timer cancels on its next tick and cannot fire
                // onFinish after M12 has replaced this fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M12());

            }
        });

        ImageView adelante = view.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping ahead speaks the coming exercise's name, as a normal finish does,
                    // but plays no whistle.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M13());


            }
        });

        ImageView resumir = view.findViewById(R.id.continuar);
        resumir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String txtContinuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(txtContinuar);
                }

                gifImageView.startAnimation();

                // Both flags must be cleared before the new timer starts, since its very first
                // tick checks them.
                isPaused = false;
                isCanceled = false;
                // Snapshot of where the paused timer stopped. For example, pausing with 12400 ms
                // left restarts at 12400, and the label shows 12.
                long currentTimeRemaining = timeRemaining;

            new CountDownTimer(currentTimeRemaining, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    } else {
                        cancel();
                    }
                }

                    @Override
                    public void onFinish() {
                        // Finishing after a resume loads M13 without the whistle or spoken name
                        // that the first timer gives.
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, with ticks every 100, before
        // onStart runs.
        new CountDownTimer(duracion, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time as a share of the whole rest. With duration 30 the divisor is
                    // 300, so 15000 ms left gives 50, and the value falls from 100 toward 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Any pause or navigation ends this timer here. Its remaining time was already
                    // saved in timeRemaining at the previous tick.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless the "pito" preference is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M13());

            }
        }.start();

        return view;
    }

    /**
     * Restarts the GIF each time the fragment becomes visible. The countdown is not touched here.
     */
    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the foreground counts as a pause. Only the resume button starts a timer again.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment fills content_main with the given one. This needs the fragment to
     * be attached, since getActivity() supplies the manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
