/*
 * Shows one timed stretch built from Dia10's static fields (the 02 set), counts it down from
 * Dia10.timeSerie seconds, and then hands the container to P3. onCreateView wires every button and
 * starts the first timer. The isPaused and isCanceled flags are the only link between the buttons,
 * the lifecycle callbacks and any running timer, which checks them on each 100 ms tick. Pausing
 * keeps the last tick in timeRemaining, and Continue builds a fresh timer from that value. Each
 * screen change goes through loadFragment, optionally preceded by a spoken cue.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.p.P3;

public class M2 extends Fragment {

    String ejercicio;
    String desc;
    String gif;
    String video;
    private TTSManager ttsManager = null;

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * Shared by the buttons, onPause and every timer created here; a tick that sees isPaused or
     * isCanceled set cancels its timer without touching the views.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    String ejercicioNext;
    /**
     * Last millisUntilFinished seen by an unpaused tick; Continue restarts from this value, so it
     * stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * Series length in whole seconds, parsed once in onCreateView; it is also a divisor in the
     * progress formula, so it must be positive.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Dia10's static fields must already be filled when this fragment is created, because they
        // are read only here.
        ejercicio = Dia10.ejercicio02;
        desc = Dia10.desc02;
        gif = Dia10.gif02;
        video = Dia10.video02;
        ejercicioNext = Dia10.ejercicio03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies of the fields as read now; the detail click listener sends these values
        // rather than re-reading the fields later.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageViewTool = view.findViewById(R.id.ejer2);
        imageViewTool.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageViewTool.getLayoutParams();
        layoutParams.height = 100; // En píxeles
        LinearLayout linearLayoutTool = view.findViewById(R.id.info);
        linearLayoutTool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown; onStart restarts only the GIF
                // afterwards, so the timer stays paused until Continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        // Obtener las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer
        // string, which aborts view creation.
        duration = Integer.parseInt(Dia10.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();

                isPaused=false;
                isCanceled = false;

                // Resumes from the last recorded tick rather than the full duration; for example,
                // paused at 12,340 ms, the new timer starts at 12,340 ms.
                long startTime = timeRemaining;
                new CountDownTimer(startTime, 100) { // Contador que se actualiza cada 100 milisegundos

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            // Whole seconds left, rounded down: 12,340 ms shows 12.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualizar timeRemaining en cada tick
                            timeRemaining = millisUntilFinished;
                        }else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // An absent "voz" key counts as enabled, because the default passed is true.
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(message);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }
                // Only the flag stops the countdown: the running timer sees it on its next tick
                // and cancels itself, which leaves timeRemaining at the last tick's value.
                isPaused = true;
            }
        });

        ImageView siguiente = view.findViewById(R.id.left);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Setting both flags makes the running timer cancel itself on its next tick,
                // instead of writing to the views of a fragment that is being replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.pausa);
                    String palabra = ejercicio;
                    // The cue is the pausa string followed directly by the current exercise name
                    // with no separator, so any spacing must come from the string resource.
                    ttsManager.initQueue(message+palabra);
                }
                loadFragment(new P2());
            }
        });

        ImageView nextImg = view.findViewById(R.id.right);
        nextImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.pausa);
                    String palabra = ejercicioNext;
                    ttsManager.initQueue(message+palabra);
                }
                loadFragment(new P3());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar half a turn makes it drain from the opposite end as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created before the first timer starts; the click handlers and onCountdownFinish use
        // ttsManager only after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Starts the first countdown only after progressBar and textView are assigned, since
        // onTick writes to both. With duration 30 this is 30,000 ms, ticking every 100 ms.
        long totalTimeMillis = duration * 1000;
        new CountDownTimer(totalTimeMillis, 100) { // Contador que se actualiza cada 100 milisegundos

            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent left: millis divided by duration*10. With duration 30, 15,000 ms
                    // gives 15000/300 = 50 and 30,000 ms gives 100; integer division rounds down.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualizar timeRemaining en cada tick
                    timeRemaining = millisUntilFinished;
                }else {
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
        // Restarts only the GIF; the countdown resumes solely through Continue.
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
        // Leaving the screen pauses the countdown through the shared flag, so the running timer
        // cancels itself at its next tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Empties the bar, then whistles if "pito" is on and speaks the next exercise name if
        // "voz" is on, both defaulting to enabled, before replacing itself with P3.
        progressBar.setProgress(0);
        // Reproducir el sonido
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String message = getResources().getString(R.string.pausa);
            String palabra = ejercicioNext;
            ttsManager.initQueue(message+palabra);
        }
        loadFragment(new P3());
    }
    public void loadFragment(Fragment fragment) {
        // getActivity() is dereferenced, so this must run while the fragment is attached; replace
        // swaps whatever occupies content_main, and commit schedules the change rather than
        // applying it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
