/*
 * Runs the timed screen for exercise 2 of the Ent04 sequence, taking its data and the next
 * exercise's name from static fields of Ent04Act and the set length from Ent04Act.timeSerie. A
 * CountDownTimer started in onCreateView and the click listeners share isPaused, isCanceled and
 * timeRemaining. Pause, info and onPause raise a flag that makes the running timer cancel itself
 * on its next tick, and continuar starts a new timer from the remainder saved by the last tick.
 * When the count ends or right is pressed, the pausa string plus the next exercise's name is
 * spoken and P3 replaces this fragment; left speaks this exercise's name and opens P2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.Ent04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.p.P3;

public class M2 extends Fragment {
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * ejercicioNext holds exercise 3's name; it is only spoken when moving forward, never shown.
     */
    String ejercicio,ejercicioNext, desc, gif, video;
    /**
     * Set true by any action that should halt counting; it is checked on every 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Distinguishes leaving this screen from a pause, although both halt the timer the same way;
     * continuar clears both.
     */
    private boolean isCanceled = false;
    /**
     * Refreshed on every tick that runs, so it lags the true remainder by at most one tick
     * interval when a pause lands.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Ent04Act.ejercicio02;
        desc = Ent04Act.desc02;
        gif = Ent04Act.gif02;
        video = Ent04Act.video02;
        // This must be read together with exercise 2's data so that the finish and right paths
        // announce the exercise P3 belongs to.
        ejercicioNext = Ent04Act.ejercicio03;
        TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicio);
        gifImageView = (GifImageView)
                rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        // Puts icon ic_tool_8 into the ejer2 view and sets its layout height to 100 pixels.
        ImageView ejerImage = rootView.findViewById(R.id.ejer2);
        ejerImage.setImageResource(R.drawable.ic_tool_8);
        ejerImage.getLayoutParams().height = 100;
        LinearLayout info = rootView.findViewById(R.id.info);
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
        // The value is a count of seconds; it must be a nonzero integer string, since the progress
        // formula divides by it.
        duration = Integer.parseInt(Ent04Act.timeSerie);
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;  // Reiniciar al valor inicial cuando el usuario presiona "continuar"
                // The resumed timer runs from timeRemaining rather than the full duration, keeping
                // the bar's percentage scale unchanged.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent left, because duration * 10 is one percent in milliseconds:
                            // with duration 45, 9000 ms left gives 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;  // Guarda el tiempo restante
                        } else {
                            // A paused or cancelled timer ends itself here; no other code holds a
                            // reference to cancel it.
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String textosn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textosn);
                }
            }
        });
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textopausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textopausa);
                }
                isPaused = true;
            }
        });
        final ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Raising the flag before replacing the fragment keeps the running timer from
                // later finishing and loading P3 over P2.
                isCanceled = true;  // Reiniciar a verdadero cuando se cancela el temporizador

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    String ejercicioEndalt = ejercicio;
                    // The spoken line is the pausa string followed directly by this exercise's
                    // name, with no separator added.
                    ttsManager.initQueue(texto + ejercicioEndalt);
                }
                P2 ep = new P2();
                loadFragment(ep);

            }
        });
        final ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // This stops the timer here as well, so that skipping to P3 does not trigger a
                // second load of P3 from onFinish.
                isCanceled = true;  // Reiniciar a verdadero cuando se cancela el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejercicioNext2 = ejercicioNext;
                    ttsManager.initQueue(text + ejercicioNext2);
                }
                P3 ep3 = new P3();
                loadFragment(ep3);

            }
        });
        View progressBarView = rootView.findViewById(R.id.progressBar);
        progressBar = (ProgressBar) progressBarView;
        // The bar is rotated 180 degrees, so its filled part is drawn from the opposite end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, with duration 45 this is 45000 ms, so progress starts at 45000 / 450 = 100
        // and falls to 0.
        long initialDuration = duration * 1000;  // Seconds to milliseconds
        // Counting starts at once; the user does not need to press continuar for the first run.
        new CountDownTimer(initialDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;  // Guarda el tiempo restante
                } else {
                    this.cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the gif animation resumes here; the countdown does not.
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
        // If the app goes to the background, the countdown halts at its next tick and needs
        // continuar to go on.
        isPaused = true;
    }
    /**
     * Unlike the last exercise's screen, this one neither shows end text nor stops the gif. It
     * zeroes the bar, plays the whistle unless "pito" is stored as false, announces the next
     * exercise, and moves to P3.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String texto = getResources().getString(R.string.pausa);
            String ejercicioNext2 = ejercicioNext;
            ttsManager.initQueue(texto + ejercicioNext2);
        }
        P3 nextPageFragment = new P3();
        loadFragment(nextPageFragment);
    }
    /**
     * Swaps the fragment in content_main without adding to the back stack; the fragment must still
     * be attached so that getActivity() is non-null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
