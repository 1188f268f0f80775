/*
 * Runs exercise 11 of the FlexEnt01 routine as a timed step. It fills the layout from FlexEnt01's
 * 11 fields, counts down FlexEnt01.timeSerie seconds on the timer text and progress bar, and
 * offers pause, resume, details and two arrows. The timers and handlers share isPaused, isCanceled
 * and timeRemaining. A set flag makes a timer cancel itself at its next 100 ms tick, and continue
 * starts a new timer from the time saved. The left arrow loads P11, while the right arrow and the
 * end of the count load P12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.FlexEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.p.P12;

public class M11 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    
    private TTSManager ttsManager = null;
    /**
     * Each tick reads these flags; pause sets isPaused alone, and both arrows set both flags
     * before leaving.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The last unpaused tick stores the time left here, and continue uses it as the new timer's
     * length. It stays 0 until a tick has run.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, video, ejercicioNext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = FlexEnt01.ejercicio11;
        desc = FlexEnt01.desc11;
        gif = FlexEnt01.gif11;
        video = FlexEnt01.video11;
        // The 11 fields describe this exercise, and ejercicio12 is the name announced before P12
        // appears.
        ejercicioNext = FlexEnt01.ejercicio12;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Utilizar Glide para cargar el GIF en el GifImageView
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // Copies captured by the info listener for the intent extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        // Highlights this exercise's slot, ejer11, with ic_tool_8 and a height of 100 pixels, set
        // before the first layout pass.
        ImageView ejeruno = view.findViewById(R.id.ejer11);
        ejeruno.setImageResource(R.drawable.ic_tool_8);
        ejeruno.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer cancels at its next tick while the detail screen is shown, and it
                // resumes only through continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String seriesString = FlexEnt01.timeSerie;
        // A timeSerie that is not a plain integer makes parseInt throw NumberFormatException
        // before the view is returned.
        duration = Integer.parseInt(seriesString);
        // Configurar botones
        ImageView bcontinuar = view.findViewById(R.id.continuar);
        bcontinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                // Clearing both flags keeps the new timer from cancelling on its first tick.
                isCanceled = false;
                // Reanuda el contador desde el tiempo restante
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percent of the span left, since duration * 10 ms is one
                            // percent of it. For example, 60 s with 42000 ms left gives 42000 /
                            // 600 = 70.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancela el contador si eso de arriba está pausado
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // Voice prompts stay on unless the voz preference has been set to false.
                if (sharedPref.getBoolean("voz", true)){
                    String weiter = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue( weiter);
                }
            }
        });

        ImageView bpausa = view.findViewById(R.id.pausa);
        bpausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    String pausa = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue( pausa);
                }
                // The flag takes effect at the running timer's next tick, and timeRemaining keeps
                // the value from the last unpaused tick.
                isPaused = true;
            }
        });

        ImageView bleft = view.findViewById(R.id.left);
        bleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags sends the running timer into its cancel branch at its next
                // tick as P11 replaces this fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String pausa = getResources().getString(R.string.pausa);

                    // The spoken text is R.string.pausa followed by this exercise's own name.
                    ttsManager.initQueue(pausa + ejercicio);
                }
                loadFragment(new P11());
            }
        });

        ImageView bright = view.findViewById(R.id.right);
        bright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // The running timer cancels at its next tick, just as with the left arrow.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String pausa = getResources().getString(R.string.pausa);

                    ttsManager.initQueue(pausa + ejercicioNext);
                }

                loadFragment(new P12());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar drain from the opposite end as the progress falls.
        progressBar.setRotation(180);  // Ajusta el ángulo según tus preferencias
        textView = view.findViewById(R.id.timer);
        // Created after the listeners are set but before any click or tick can use it, so those
        // handlers find it non-null.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a timeSerie of 40 gives 40000 ms, ticking every 100 ms.
        int durationInMillis = duration * 1000;
        // Configurar el contador
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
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
                onCountdownFinish();
            }
        };
        countDownTimer.start();


        return view;
    }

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
        // Leaving the screen pauses the count. onStart restarts only the GIF, so the timer resumes
        // only through continue.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The bar is emptied because the last tick may have stopped above 0.
        progressBar.setProgress(0);
        // The whistle depends on the pito preference, and the spoken next-exercise name depends on
        // voz. Both default to true.
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)){
            String pausa = getResources().getString(R.string.pausa);

            ttsManager.initQueue(pausa + ejercicioNext);
        }

        // Moves on to P12, the same target as the right arrow.
        loadFragment(new P12());
    }

    public void loadFragment(Fragment fragment) {
        // The fragment must still be attached, because getActivity() is dereferenced directly.
        // commit() queues the replace in R.id.content_main rather than applying it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
