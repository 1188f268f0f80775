/*
 * Runs the fifteenth and last exercise of the stretch series as a timed screen. onCreateView takes
 * its title, description, GIF and video from WEnt05, hides the forward arrow, and counts down
 * WEnt05.timeSerie seconds. The timer callbacks, handlers and onPause share the isPaused,
 * isCanceled and timeRemaining fields; a handler sets a flag, and the timer cancels itself on the
 * next tick. When time runs out the screen shows and speaks the end text and hands content_main to
 * MFinal; the left arrow returns to P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.w;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.WEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.exercise.MFinal;

public class M15 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Seconds per series from WEnt05.timeSerie; the progress divisor is derived from it.
     */
    private int duration;
    String ejercicio;
    String desc;
    String gif;
    String video;
    private SharedPreferences sharedPref;


    /**
     * Checked by the timer on each tick; when true the timer cancels itself. Pause, info, the left
     * arrow and onPause set it.
     */
    private boolean isPaused = false;
    /**
     * Only the left arrow sets this, so the timer also stops once the fragment has been swapped
     * out.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last unpaused tick, the starting point for continuar; 0
     * before the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // No next-exercise name is loaded, since finishing leads to MFinal rather than another
        // exercise.
        ejercicio = WEnt05.ejercicio15;
        desc = WEnt05.desc15;
        gif = WEnt05.gif15;
        video = WEnt05.video15;

        TextView textViewTitulo = view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(M15.this)
                .load(gif)
                .into(gifImageView);

        // Copies captured by the info listener for the detail intent.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        // The marker's 100-pixel height is applied before the view is attached.
        ImageView imageViewEjercicio = view.findViewById(R.id.ejer15);
        imageViewEjercicio.setImageResource(R.drawable.ic_tool_8);
        imageViewEjercicio.getLayoutParams().height = 100;

        final LinearLayout layoutInfo = view.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening details pauses the timer; after returning, only the GIF restarts, and
                // continuar must be pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // The "voz" key gates speech and "pito" gates the whistle; both are on by default.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timeSerie makes parseInt throw NumberFormatException here.
        duration = Integer.parseInt(WEnt05.timeSerie);


        ImageView imageViewContinuar = view.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old timer has stopped itself by now, so resuming creates another from the
                // stored remainder.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining; // Reanuda desde el tiempo restante guardado

                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the series left: duration 20 gives a divisor of 200, so
                            // 5000 ms left shows 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        } else {
                            // The timer stops within one 100 ms tick after a flag is raised, with
                            // timeRemaining frozen.
                            cancel();

                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The cue is queued after the timer starts. ttsManager was set during
                // onCreateView, before any click.
                if (sharedPref.getBoolean("voz", true)) {
                    String stringweiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(stringweiter);
                }

            }
        });

        ImageView imageViewPause = view.findViewById(R.id.pausa);
        imageViewPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored remainder is kept so the countdown can resume.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String stringPausar = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stringPausar);
                }
                isPaused = true;
            }
        });


        ImageView imageViewLeft = view.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop this screen's timer before it can finish and load MFinal after
                // navigation.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String stringPausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(stringPausa+ejercicio);
                }
                Fragment fragment = new P15();
                loadFragment(fragment);
            }
        });


        // Último ejercicio: no hay siguiente
        ImageView imageViewRight = view.findViewById(R.id.right);
        // GONE also removes the arrow from layout, and its click listener is never set.
        imageViewRight.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties toward the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // 20 seconds become 20000 ms, ticking every 100 ms.
        long newduration = duration * 1000;
        new CountDownTimer(newduration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation on each return to view; the countdown stays as it was.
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
        // Backgrounding pauses the countdown, just as the pause button does.
        isPaused = true;
    }

    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // The timer label shows the end string in place of the seconds, and the GIF is frozen
        // before the whistle and speech.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String stringPausa = getResources().getString(R.string.end);
            ttsManager.initQueue(stringPausa);
        }
        // MFinal replaces this exercise in content_main once the series is complete.
        Fragment fragment = new MFinal();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so the fragment has to be attached. The replace skips
        // the back stack, so Back does not reopen this exercise.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
