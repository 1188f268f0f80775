/*
 * Drives the countdown screen for the eleventh exercise of Dia23. It takes the name, description,
 * GIF and video from Dia23's static fields, plays the GIF, and counts down Dia23.timeSerie seconds
 * on a bar and a text timer. The continue, pause, previous and next buttons coordinate with each
 * running timer only through the isPaused, isCanceled and timeRemaining fields, which every tick
 * checks or updates. Finishing the series or pressing next may whistle and speak before P12
 * replaces this fragment in content_main; previous loads P11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.p.P12;

public class M11 extends Fragment {

    /**
     * Filled from Dia23 in onCreateView; ejercicioNext is what gets announced on advancing.
     */
    String ejercicio, desc, gif, video;
    String ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per series, parsed from Dia23.timeSerie (a non-integer string makes parseInt throw
     * NumberFormatException); also divides the remaining time into a progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Any timer tick that sees this true cancels its timer. It is set by pause, the details link,
     * onPause, previous and next.
     */
    private boolean isPaused = false;
    /**
     * Only previous and next set it, and only continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last uncancelled tick; continue starts its new timer from
     * here, so before any tick it is 0.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Eleventh entries of Dia23, with ejercicioNext taken from the twelfth.
        ejercicio = Dia23.ejercicio11;
        desc = Dia23.desc11;
        gif = Dia23.gif11;
        video = Dia23.video11;
        ejercicioNext = Dia23.ejercicio12;
        TextView textView1 = (TextView) view.findViewById(R.id.titulo);
        textView1.setText(ejercicio);

        //imagen GIF
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        //detalles
        String title = ejercicio;
        // Captured by the info click handler, so the intent gets the values as they were at view
        // creation.
        String desc1 = desc;
        String gif1 = gif;
        String video1 = video;

        //imagen
        ImageView imageView1 = (ImageView) view.findViewById(R.id.ejer11);
        // The 100 is a pixel height; it is set before the first layout pass, which then applies
        // it.
        imageView1.setImageResource(R.drawable.ic_tool_8);
        imageView1.getLayoutParams().height = 100;

        //detalles
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pausing here stops the countdown on the next tick while the detail screen is
                // open; the user must press continue afterwards.
                gifImageView.stopAnimation(); isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        //preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //recuperar duración de Dia23 (en segundos)
        duration = Integer.parseInt(Dia23.timeSerie);

        //continuar
        ImageView topright = (ImageView) view.findViewById(R.id.continuar);
        topright.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both flags are cleared first so the new timer's first tick does not cancel it.
                gifImageView.startAnimation(); isPaused = false;
                isCanceled = false;
                // Picks up from the saved remainder; for example, pausing with 8300 ms left
                // resumes with an 8.3 s countdown in a new timer.
                long startTime = timeRemaining;
                new CountDownTimer(startTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The ms left divided by duration*10 maps a full series to 100: with
                            // duration 40, 10000 ms left gives 10000/400 = 25, rounded down by
                            // integer division.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Kept on each live tick so that a later continue can resume from it.
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    //mensajes
                    String text = getResources().getString(R.string.sn_weiter);
                    // Speaks sn_weiter; "voz" is treated as enabled when it was never stored.
                    ttsManager.initQueue(text);
                }
            }
        });

        //pausa
        ImageView topleft = (ImageView) view.findViewById(R.id.pausa);
        topleft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    //mensajes
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Setting the flag is enough; the timer cancels itself on its next tick with
                // timeRemaining left intact.
                isPaused = true;
            }
        });

        //previous
        ImageView bottomleft = (ImageView) view.findViewById(R.id.left);
        bottomleft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel on its next tick instead of
                // continuing after this screen is replaced.
                isPaused = true; isCanceled = true;
                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    //mensajes
                    String text = getResources().getString(R.string.pausa) + ejercicio;
                    // The pausa string is joined directly to the current exercise name before
                    // being queued.
                    ttsManager.initQueue(text);
                }
                //volver
                loadFragment(new P11());
            }
        });

        //next
        ImageView bottomright = (ImageView) view.findViewById(R.id.right);
        bottomright.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mirrors previous, but announces ejercicioNext and loads P12.
                isPaused = true; isCanceled = true;
                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    //mensajes
                    String text = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(text);
                }
                //siguiente
                loadFragment(new P12());
            }
        });

        //temporizador
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // A 180-degree rotation mirrors the bar so it drains toward the other end.
        progressBar.setRotation(180);
        // Assigned after the handlers that read them; clicks only arrive after onCreateView
        // returns, when these fields are already set.
        textView = (TextView) view.findViewById(R.id.timer);

        //TTS
        ttsManager = new TTSManager();
        // Needs to be ready before any handler or onCountdownFinish queues speech.
        ttsManager.init(getContext());

        //timer: medida en milisegundos
        long startTime = duration * 1000;
        // duration*1000 is int arithmetic widened to long, so 40 s gives 40000 ms. The countdown
        // begins at view creation.
        new CountDownTimer(startTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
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
        // Restarts only the GIF; the countdown resumes only through continue.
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
        // The flag stops the countdown on its next tick when the screen leaves the foreground,
        // keeping timeRemaining.
        gifImageView.stopAnimation(); isPaused = true;
    }

    /**
     * Called when a series runs out: it zeroes the bar, whistles if "pito" is on, announces
     * ejercicioNext if "voz" is on, then loads P12.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        //pito
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        //voz
        if (sharedPref.getBoolean("voz", true)) {
            //mensajes
            String text = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(text);
        }
        //avanzar
        loadFragment(new P12());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() requires the fragment to be attached; replace swaps out the content_main
        // child, and commit is scheduled rather than run immediately.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
