/*
 * Shows the rest screen that comes before exercise 14 of Dia26, then hands over to M14. It reads
 * the exercise data from Dia26's static fields and counts down Dia26.timePause seconds on a text
 * view and a progress bar. The countdown timers and the click listeners share isPaused, isCanceled
 * and timeRemaining. Any listener that sets a flag makes the running timer cancel itself on its
 * next tick, and the continue button resumes from the milliseconds saved by the last tick. The
 * left and right buttons leave at once for M13 or M14, and may first announce an exercise name by
 * voice.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.w.M14;

public class P14 extends Fragment {

    /**
     * Created and initialised in onCreateView; every voice prompt on this screen goes through its
     * initQueue.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView textView;

    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds, parsed from Dia26.timePause; it also scales the progress bar
     * value.
     */
    private int duration;

    /**
     * ejercicio0Name holds the previous exercise (13) and is spoken when going back; the other
     * four describe exercise 14.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    /**
     * Both flags are checked on every tick of whichever timer is running, so setting either one
     * stops that timer on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied from Dia26's static fields when the view is created, so later changes there are
        // not seen by this instance.
        ejercicio0Name = Dia26.ejercicio13;
        ejercicioName = Dia26.ejercicio14;
        ejercicioDesc = Dia26.desc14;
        ejercicioGif = Dia26.gif14;
        ejercicioVideo = Dia26.video14;
        
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks step 14 in the layout's row of exercise icons with a red-tinted icon; LayoutParams
        // height is in raw pixels.
        ImageView ejer = view.findViewById(R.id.ejer14);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100;

        // Snapshots handed to the info listener, so the detail screen gets the values this view
        // was built with.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clicked) {
                // Stops the animation and pauses the countdown while the detail activity is in
                // front; only continuar restarts it.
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String time = Dia26.timePause;
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer, so
        // the view is never built.
        duration = Integer.parseInt(time);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30 * 1000 = 30000.
        long tiempo = duration * 1000; // en milisegundos
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true when it was never saved, and it gates
                // every voice prompt here.
                boolean lengua = sharedPref.getBoolean("voz", true);
                if (lengua) {
                    String fraseOrig = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(fraseOrig);
                }
            }
        });

        // Opciones
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isCanceled as well stops the first timer on its next tick, so it never
                // reaches onFinish and swaps M14 in over M13.
                isPaused = true;
                isCanceled = true;
                boolean left = sharedPref.getBoolean("voz", true);
                if (left) {
                    String fraseOrig = ejercicio0Name;
                    ttsManager.initQueue(fraseOrig);
                }
                loadFragment(new M13());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause; the exercise name is spoken here because the
                // timer's onFinish will no longer run.
                isPaused = true;
                isCanceled = true;
                boolean right = sharedPref.getBoolean("voz", true);
                if (right) {
                    String fraseOrig = ejercicioName;
                    ttsManager.initQueue(fraseOrig);
                }
                loadFragment(new M14());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean lengua = sharedPref.getBoolean("voz", true);
                if (lengua) {
                    String fraseOrig = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(fraseOrig);
                }
                // Reanudar el Count-Down con el tiempo restante
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts a fresh timer from the saved time, since a cancelled timer cannot be
                // resumed. If no tick has run yet, the value is 0.
                long previousTimeRemaining = timeRemaining;
                new CountDownTimer(previousTimeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage of rest left: millis / (duration * 10) equals
                            // millis * 100 / (duration * 1000). With duration 30 and 15000 ms
                            // left, 15000 / 300 = 50.
                            int diff = (int) (millisUntilFinished /(duration*10));
                            progressBar.setProgress(diff);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        }else cancel();
                    }

                    // After a resume, the finish goes straight to M14, without the whistle or
                    // voice prompt that the first timer plays.
                    public void onFinish() {
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, with no user action.
        new CountDownTimer(tiempo, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int diff = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(diff);
                    timeRemaining = millisUntilFinished;  // Guardar el tiempo restante
                } else {
                    cancel();  // Cancelar el temporizador si la cuenta atrás ha sido pausada o cancelada
                }
            }

            public void onFinish() {
                // The "pito" preference, default true, gates the whistle just as "voz" gates
                // speech.
                boolean horn = sharedPref.getBoolean("pito", true);
                if (horn) SoundPool.playWhistle(getContext());
                boolean right = sharedPref.getBoolean("voz", true);
                if (right) {
                    String fraseOrig = ejercicioName;
                    ttsManager.initQueue(fraseOrig);
                }
                // Empties the bar before leaving, because the last tick may have left a value
                // above 0.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();

        return view;
    }

    /**
     * Only the animation restarts here; isPaused is not cleared, so after onPause the countdown
     * stays stopped until continuar is pressed.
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
        // Pausing the fragment stops the countdown on its next tick and keeps the time left in
        // timeRemaining for continuar.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Every exit from this screen comes through here: the given fragment replaces whatever is in
     * the host activity's R.id.content_main.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
