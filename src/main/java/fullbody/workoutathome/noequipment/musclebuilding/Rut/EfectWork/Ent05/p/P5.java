/*
 * Runs a timed rest screen for the Ent05 routine. It reads the name, description, gif and video
 * from Ent05Act's 05 fields, plus the rest length in seconds. A CountDownTimer ticking every 100
 * ms updates the seconds label and progress bar. When it finishes, it whistles, speaks the
 * exercise name and replaces itself with M5. The pause, skip and lifecycle paths stop that timer
 * only through the shared isPaused and isCanceled flags, which each tick checks. timeRemaining
 * carries the last ticked value to the new timer that the continue button starts.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.Ent05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.w.M5;

public class P5 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds Ent05Act.ejercicio04 and is only spoken by the back button; the other
     * four describe the exercise shown and announced here.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Only the timers' ticks read these flags: once either is true, the running timer cancels
     * itself at its next tick, within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while neither flag was set; continue restarts
     * from this value, so it stays 0 until the first such tick.
     */
    private long timeRemaining = 0L;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied once per view creation, so later changes to the Ent05Act fields do not reach an
        // already built screen.
        ejercicio0Name = Ent05Act.ejercicio04;
        ejercicioName = Ent05Act.ejercicio05;
        ejercicioDesc = Ent05Act.desc05;
        ejercicioGif = Ent05Act.gif05;
        ejercicioVideo = Ent05Act.video05;


        // Nombre del ejercicio actual
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Visualización de gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //Guiar con ejercicio(numero)
        ImageView ejer = view.findViewById(R.id.ejer5);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in raw pixels, not dp, so its physical size depends on screen density.
        ejer.getLayoutParams().height=100;
        // Final copies for the click listener; the detail screen gets the values as they were when
        // the view was built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        // Detalles del ejercicio
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                gifImageView.stopAnimation();
                // Opening details halts the countdown; nothing restarts it on return, so the user
                // must press continue.
                isPaused = true;
                Intent detail = new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo", titu);
                detail.putExtra("desc", des);
                detail.putExtra("gif", g);
                detail.putExtra("video", v);
                startActivity(detail);
            }
        });

        // Texto "Preparate"
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Ajustes de voz y pito
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause holds whole seconds as text; parseInt throws NumberFormatException if it is
        // not a plain integer.
        duration = Integer.parseInt(Ent05Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a 30 second rest gives 30000 ms, which the first timer counts down.
        final long durationMillis = duration * 1000;


        // Pulsa para pausar countdown
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts are on when the "voz" preference was never saved, since true is
                // the default.
                if (sharedPref.getBoolean("voz", true)) {
                    String exercisePaused = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(exercisePaused);
                }
            }
        });

        // Ejercicio anterior
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes this screen's timer cancel itself at its next tick, so
                // only M4 is loaded from this path.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String ejer = ejercicio0Name;
                    ttsManager.initQueue(ejer);
                }
                loadFragment(new M4());
            }
        });

        // Ejercicio siguiente
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Skipping forward announces the exercise and goes straight to M5, with no
                // whistle.
                if(sharedPref.getBoolean("voz", true)) {
                    String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }
                loadFragment(new M5());
            }
        });

        // Pulsa para continuar countdown
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String go = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(go);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled=false;
                // The timer resumes from the last ticked time. For example, paused with 12300 ms
                // left, the new timer runs 12300 ms and shows 12 straight away. The flags were
                // cleared just above, or the new timer's first tick would cancel it.
                long remaining = timeRemaining;

                new CountDownTimer(remaining, 100){
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused&&!isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the rest still left: with duration 30 the divisor is 300,
                            // so 15000 ms left gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else this.cancel();
                    }
                    @Override
                    public void onFinish() {
                        // A resumed countdown ends by loading M5 without the whistle or spoken
                        // name that the first timer plays.
                        loadFragment(new M5());
                    }
                }.start();

            }
        });

        // Temporizador y detalles del siguiente ejercicio
        CountDownTimer timer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused&&!isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else this.cancel();
            }

            @Override
            public void onFinish() {
                // The whistle defaults to on when the "pito" preference was never saved.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }
                // The last tick can come up to 100 ms before the end and leave a small value, so
                // the bar is cleared before moving on.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Only the gif restarts here; a countdown that cancelled itself after onPause stays
        // stopped until continue is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Setting isPaused on leaving the screen makes the countdown cancel itself at its next
        // tick instead of running while hidden.
        isPaused= true;
    }

    /**
     * Swaps the fragment held in the host activity's content_main container; commit schedules the
     * change rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
