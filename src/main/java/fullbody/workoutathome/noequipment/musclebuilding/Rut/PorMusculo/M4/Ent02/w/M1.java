package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.M4_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.p.P2;

/**
 * Exercise 01 of the M4_2Activity sequence. It counts down timeSerie seconds and then loads P2.
 * Right skips to P2, and left only pauses, the same as the Pause button.
 */
public class M1 extends Fragment {
    String ejercicio,desc,gif,video,ejercicioNext;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;

    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These static fields are read once here, so they must be set before the view is created.
        ejercicio = M4_2Activity.ejercicio01;
        desc = M4_2Activity.desc01;
        gif = M4_2Activity.gif01;
        video = M4_2Activity.video01;
        ejercicioNext=M4_2Activity.ejercicio02;
        TextView textViewTitulo = view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // The info listener captures these copies and sends them to DetailActCls as extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        final ImageView ejer1 = view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ejer1.getLayoutParams();
        // The height goes into the existing params as 100 pixels and takes effect at the next
        // layout.
        layoutParams.height = 100;
        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must parse as an integer, or creation throws NumberFormatException. It must
        // also be non-zero, because the progress formula divides by duration * 10.
        duration = Integer.parseInt(M4_2Activity.timeSerie);
        final ImageView buttonContinuar = view.findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // This holds the value from the last tick that ran, or 0 if no tick has run yet.
                long timeToCount = timeRemaining; // Usamos el valor almacenado

                new CountDownTimer(timeToCount, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This gives the remaining share of the set as 0 to 100. For example,
                            // with duration 30 and 15000 ms left, 15000 / 300 gives 50.
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardamos el valor restante
                        } else {
                            this.cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String ejerSiguiente = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ejerSiguiente);
                }
            }
        });
        final ImageView buttonpausa = view.findViewById(R.id.pausa);
        buttonpausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String ejerPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ejerPausa);
                }
                isPaused = true;
            }
        });
        // Here the left button behaves like Pause and stays on this screen.
        final ImageView buttonback = view.findViewById(R.id.left);
        buttonback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String ejerPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ejerPausa);
                }
                isPaused = true;

            }
        });
        final ImageView buttonforward = view.findViewById(R.id.right);
        buttonforward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before switching, so the running timer takes its cancel
                // branch on its next tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String siguiente = getResources().getString(R.string.pausa);
                    String ejerSiguiente = ejercicioNext;
                    // The pause phrase and the next exercise name are joined with no separator.
                    ttsManager.initQueue(siguiente + ejerSiguiente);
                }
                loadFragment(new P2());
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // ttsManager is only set here, after the listeners that use it. A click can arrive only
        // after the view is returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // duration * 1000 is computed in int, so it overflows above about 2.1 million seconds. For
        // example, 45 becomes 45000 ms.
        long durationMillis = duration * 1000;
        // The first countdown starts when the view is created, without waiting for Continue.
        new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished / (duration * 10)));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardamos el valor restante
                } else {
                    this.cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts. The isPaused flag set in onPause stays set, so the
        // countdown waits for Continue.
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
        isPaused = true;
    }

    /**
     * Runs when a countdown finishes. It empties the bar, whistles unless "pito" is false,
     * announces the next exercise unless "voz" is false, then loads P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String ejerSiguiente = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            ttsManager.initQueue(ejerSiguiente + ejer);
        }
        loadFragment(new P2());
    }
    /**
     * Replaces content_main with the given fragment. getActivity() must be non-null, so the
     * fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
