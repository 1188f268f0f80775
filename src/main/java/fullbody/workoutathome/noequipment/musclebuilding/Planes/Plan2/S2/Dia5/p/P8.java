/*
 * Runs a countdown screen for the exercise stored in Dia05ActTime's "08" fields, showing its title
 * and animated gif and counting timePause seconds down on a text view and progress bar. Each timer
 * tick reads the shared isPaused and isCanceled flags and cancels itself if either is set;
 * otherwise it stores the milliseconds left in timeRemaining. The pause button, the info panel and
 * onPause only raise isPaused, and the continue button starts a new timer from timeRemaining. On
 * finish or an arrow tap, loadFragment swaps content_main to an M7 or M8 instance.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P8 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * ejercicio0Name takes the "07" entry and is spoken only by the left button; the other four
     * describe the exercise shown here.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif,ejercicio0Name,ejercicioVideo;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Both flags are read by every tick of every timer this fragment starts, so setting either one
     * stops whichever timer is running within about one 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on each live tick and used by the continue button as the start value of the resumed
     * countdown.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View vistaPreviaEjercicio = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The values are read once, when the view is created, so later changes to Dia05ActTime do
        // not reach an already shown screen.
        ejercicio0Name = Dia05ActTime.ejercicio07;
        ejercicioName = Dia05ActTime.ejercicio08;
        ejercicioDesc = Dia05ActTime.desc08;
        ejercicioGif = Dia05ActTime.gif08;
        ejercicioVideo = Dia05ActTime.video08;

        TextView titulo = vistaPreviaEjercicio.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = vistaPreviaEjercicio.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView img_reloj = vistaPreviaEjercicio.findViewById(R.id.ejer8);
        img_reloj.setImageResource(R.drawable.ic_ejercicios);
        // Tints the icon red with SRC_IN and sets its height to 100 pixels on its existing layout
        // params.
        img_reloj.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = img_reloj.getLayoutParams();
        layoutParams.height = 100;

        // Local copies, fixed at this moment, are what the info listener puts into the detail
        // Intent.
        String text = ejercicioName;
        String text2 = ejercicioDesc;
        String text3 = ejercicioGif;
        String text4 = ejercicioVideo;
       LinearLayout info = vistaPreviaEjercicio.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Raising isPaused makes the running timer cancel on its next tick, so the
                // countdown stays stopped after returning from the detail screen until continue is
                // pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",text);
                intent.putExtra("desc",text2);
                intent.putExtra("gif",text3);
                intent.putExtra("video",text4);
                startActivity(intent);
            }
        });

        TextView textViewPausa = vistaPreviaEjercicio.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        progressBar = vistaPreviaEjercicio.findViewById(R.id.progressBar);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer, so
        // the view is never created in that case.
        duration = Integer.parseInt(Dia05ActTime.timePause);
        // Rotated 180 degrees so the bar visibly empties from the other end as progress falls.
        progressBar.setRotation(180f);
        textView = vistaPreviaEjercicio.findViewById(R.id.timer);

        // A new TTSManager is created and initialised on each view creation; every spoken line
        // below is queued on it only when the "voz" preference is true, which is the default.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Convertir duration a milisegundos
        long durationMillis = duration * 1000;

        ImageView pausa = vistaPreviaEjercicio.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView left = vistaPreviaEjercicio.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised before replacing the fragment so the running timer cancels
                // on its next tick instead of updating views of the replaced screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M7());
            }
        });

        ImageView right = vistaPreviaEjercicio.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M8());
            }
        });

        ImageView continuar = vistaPreviaEjercicio.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts from the last stored timeRemaining; if no tick has run yet, that value is
                // still 0.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Cancellation is checked here rather than in the click handlers, so it
                        // takes effect only on the next 100 ms tick.
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining time to a 0–100 scale: with duration 30, 15000 ms
                            // left gives 15000 / 300 = 50, and 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This resumed timer only replaces the fragment; the whistle, speech and
                        // progress reset happen only in the first timer's onFinish.
                        loadFragment(new M8());
                    }
                };

                timer.start();
            }
        });

        // Crear y iniciar el CountDownTimer
        CountDownTimer timer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays only if the "pito" preference is true, which is its default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Sets the bar to zero before the replace, since the last tick may have left it
                // above 0.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        };
        timer.start();

        return vistaPreviaEjercicio;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif animation; a countdown stopped by onPause stays stopped until
        // continue is pressed.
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
        // Raising isPaused here cancels the running timer on its next tick whenever the fragment
        // leaves the foreground.
        isPaused = true;
    }

    /**
     * Needs the fragment to be attached, since getActivity() returns null otherwise; commit()
     * schedules the replace rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
