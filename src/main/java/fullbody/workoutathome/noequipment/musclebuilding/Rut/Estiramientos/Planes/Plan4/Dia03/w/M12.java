/*
 * Runs one timed exercise screen. It reads the twelfth exercise's title, description, GIF and
 * video from static fields of Dia03, shows them, and counts down Dia03.timeSerie seconds on a
 * progress bar and a label. Pause, info, the arrows and onPause all set isPaused, and a running
 * timer cancels itself on its next tick, keeping the last remaining time in timeRemaining. The
 * continue button then builds a fresh timer from that value. When the count ends, or the right
 * arrow is pressed, the fragment can whistle and speak, then swaps in P13; the left arrow swaps in
 * P12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.p.P13;

public class M12 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Length of one countdown in whole seconds, parsed from Dia03.timeSerie; the starting
     * milliseconds and the progress scale both come from it.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Every timer checks this on each tick and cancels itself when it is set, so setting it is how
     * every path stops the count.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by the arrow buttons before leaving the screen; only the continue
     * button clears both.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while not paused; the continue button
     * restarts from this value.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Aqui se reciben los datos del ejercicio desde Dia03
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Reads the twelfth exercise's fields, plus the thirteenth exercise's title, which is
        // announced when moving forward.
        ejercicio = Dia03.ejercicio12;
        desc = Dia03.desc12;
        gif = Dia03.gif12;
        video = Dia03.video12;
        ejercicioNext = Dia03.ejercicio13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);


        // obtener el objeto GifImageView del layout
        gifImageView = view.findViewById(R.id.gifImageView);

        // cargar el GIF usando Glide
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        //Elegir imagen
        ImageView ejer12 = (ImageView) view.findViewById(R.id.ejer12);
        ejer12.setImageResource(R.drawable.ic_tool_8);
        //cambiar el tamaño de las imagenes con programacion
        ViewGroup.LayoutParams params = ejer12.getLayoutParams ();
        // Sets the icon height to 100 pixels by editing its existing layout params object.
        params.height = 100;

        //Boton que lanza la info
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Stops the count on its next tick while the detail screen is open; coming back
                // does not restart it, because only the continue button clears the flag.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timeSerie is a plain decimal
        // integer string.
        duration = Integer.parseInt(Dia03.timeSerie);

        //Boton que lanza el tiempo
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved remaining time rather than the full duration, so a pause
                // with 25 seconds left restarts from 25000 ms.
                long millisUntilFinished = timeRemaining;
                CountDownTimer timer = new CountDownTimer(millisUntilFinished, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining time to 0–100: with duration 40, 40000 ms gives
                            // 40000 / 400 = 100, and 10000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Stops this timer instance; timeRemaining keeps the value from the
                            // last tick that was not paused.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();
                boolean mostrar = sharedPref.getBoolean("voz", true);
                if (mostrar) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }

            }
        });

        //Boton que pausa el tiempo
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                boolean ipi = sharedPref.getBoolean("voz", true);
                if (ipi) {
                    String pau = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pau);
                }
                isPaused = true;
            }
        });

        //boton izquierda
        ImageView vuelve = (ImageView) view.findViewById(R.id.left);
        vuelve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags makes this screen's timer cancel itself on its next tick
                // after the fragment is replaced.
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String nextEx = getResources().getString(R.string.pausa);
                    String objetivo = ejercicio;
                    // Speaks the pausa string followed by the current exercise's title, not the
                    // next one.
                    ttsManager.initQueue(nextEx + objetivo);
                }
                P12 fragment1 = new P12();
                loadFragment(fragment1);
            }
        });

        //boton derecha
        ImageView salta = (ImageView) view.findViewById(R.id.right);
        salta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String nextEx = getResources().getString(R.string.pausa);
                    String objetivo = ejercicioNext;
                    ttsManager.initQueue(nextEx + objetivo);
                }
                // Leads to the same P13 screen that the natural end of the countdown loads.
                P13 fragment2 = new P13();
                loadFragment(fragment2);
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating 180 degrees flips the bar, so it drains toward the opposite end as the progress
        // value falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        // Created before onCreateView returns, so no button listener above can run while
        // ttsManager is still null.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Starting count in milliseconds: a timeSerie of 40 gives 40000.
        long millisUntilFinished = duration * 1000;
        CountDownTimer timer = new CountDownTimer(millisUntilFinished, 100) {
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
                onCountdownFinish();
            }
        };
        // The count begins as soon as the view is created, without waiting for the continue
        // button.
        timer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the timer stays stopped if isPaused was set.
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
        // The count stops on its next tick and resumes only through the continue button.
        isPaused = true;
    }

    /**
     * Both timers call this from onFinish. It empties the bar, can whistle and announce the next
     * exercise, then moves to P13.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // The pito preference controls the whistle; like voz, it is on when unset.
        boolean retry = sharedPref.getBoolean("pito", true);
        if (retry) {
            SoundPool.playWhistle(getContext());
        }
        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            String nextEx = getResources().getString(R.string.pausa);
            String objetivo = ejercicioNext;
            ttsManager.initQueue(nextEx + objetivo);
        }

        P13 fragment2 = new P13();
        loadFragment(fragment2);
    }

    //Funcion para cargar fragmentos dentro de otro, activity
    public void loadFragment(Fragment fragment) {
        // Uses the hosting activity's fragment manager to swap the fragment in content_main;
        // getActivity() must be non-null, so this fragment has to be attached.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
