/*
 * Runs the final timed step of this warm-up sequence, with data taken from WaEnt08's fifteenth set
 * of static fields. A countdown of WaEnt08.timeSerie seconds updates the timer text and progress
 * bar. The pause, info and left-arrow handlers stop it only by setting isPaused or isCanceled,
 * which the next tick checks before cancelling. The continue button restarts counting from
 * timeRemaining. The class keeps no next exercise and hides the right arrow; when the countdown
 * ends, it shows and may speak the end text, then replaces itself with MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.WaEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.exercisesteps.MFinal;

public class M15 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Seconds for this step, parsed from WaEnt08.timeSerie. Progress is measured against it.
     */
    private int duration;
    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Stays null until the end of onCreateView. The handlers that use it run only after that
     * point.
     */
    private TTSManager ttsManager=null;

    /**
     * Any true value of this or isCanceled makes the running timer cancel on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Saved on each unpaused tick. It holds 0 until the first tick, and it is where the continue
     * button resumes from.
     */
    private long timeRemaining = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These are read once per view creation.
        ejercicio=WaEnt08.ejercicio15;
        desc=WaEnt08.desc15;
        gif=WaEnt08.gif15;
        video=WaEnt08.video15;

        TextView nombre=rootView.findViewById(R.id.titulo);
        nombre.setText(ejercicio);



        // Cargar el GIF con Glide en el GifImageView
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        final String titu =ejercicio;
        final String des =desc;
        final String g =gif;
        final String v=video;




        final int imageResourceId = R.drawable.ic_tool_8;
        ImageView imageView = rootView.findViewById(R.id.ejer15);
        imageView.setImageResource(imageResourceId);

        int desiredHeight = 100; // Alto deseado

        // Obtiene los parámetros de diseño del ImageView y actualiza el alto
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The height is in pixels, not dp. Changing the params in place before the first layout is
        // enough for it to apply.
        layoutParams.height = desiredHeight;

        LinearLayout layoutClick=rootView.findViewById(R.id.info);

        // Opening details stops the GIF and sets isPaused, so the countdown halts within one tick
        // and waits for continue after the user returns.
        layoutClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

// Crear un Intent para iniciar la nueva actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);

// Pasar los datos del ejercicio como extras
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

// Iniciar la nueva actividad
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-integer timeSerie throws here, and 0 would divide by zero in the progress
        // calculation.
        duration = Integer.parseInt(WaEnt08.timeSerie);

        ImageView btnContinuar = rootView.findViewById(R.id.continuar);
        // Starts a new timer from timeRemaining, because the earlier one cancelled itself when a
        // flag was set.
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reiniciar la animación del GIF
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Continuar el temporizador desde donde se interrumpió
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left: 40 seconds with 10000 ms remaining gives 10000 /
                            // 400 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The flags take effect here, on the next 100 ms tick.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Leer las preferencias
                boolean isVozEnabled = sharedPref.getBoolean("voz", true);

                // "voz" reads as true when unset, so speech is on by default.
                if (isVozEnabled) {
                    // Usar Text-to-Speech para leer la cadena "sn_weiter"
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }

            }
        });

        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause the GIF animation
                gifImageView.stopAnimation();
                // Obtener el valor de la preferencia "voz"
                boolean isVozEnabled = sharedPref.getBoolean("voz", true);

                if (isVozEnabled) {
                    // Usar Text-to-Speech para leer la cadena "sn_pause"
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
                isPaused = true;
            }
        });

        ImageView fragmentleft =rootView.findViewById(R.id.left);
        // The only way forward or back from this step before the countdown ends: it speaks the
        // pause phrase with this exercise's name and shows P15.
        fragmentleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                // Obtener el valor de la preferencia "voz"
                boolean isVozEnabled = sharedPref.getBoolean("voz", true);

                if (isVozEnabled) {
                    // Anunciar la pausa seguida del ejercicio actual
                    String textToSpeak = getResources().getString(R.string.pausa);
                    // Appended with no separator added here.
                    textToSpeak += ejercicio;
                    ttsManager.initQueue(textToSpeak);
                }

                P15 pauseFragment15 = new P15();
                loadFragment(pauseFragment15);
            }
        });

        ImageView fragmentright = rootView.findViewById(R.id.right);
        // Hidden because this class has no next exercise to skip to; the countdown finishing is
        // the only path to MFinal.
        fragmentright.setVisibility(View.GONE);

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Inicia la barra de progreso desde abajo
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // 40 seconds becomes 40000 ms; the product is an int and then widened to long.
        long millisInFuture = duration * 1000;

        // The first countdown starts immediately on view creation, with 100 ms ticks.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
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

        countDownTimer.start();
        return rootView;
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
        // Pause the GIF animation
        gifImageView.stopAnimation();
        // The next tick cancels the timer. Only the continue button restarts it, not onStart.
        isPaused = true;
    }

    /**
     * Runs when a timer reaches zero. It empties the bar, shows the end text, stops the GIF, plays
     * an optional whistle ("pito", default true), may speak the end text, and then swaps in
     * MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        // Silbato al terminar, si está activado
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Leer las preferencias
        boolean isVozEnabled = sharedPref.getBoolean("voz", true);

        if (isVozEnabled) {
            // Usar Text-to-Speech para anunciar el final
            String textToSpeak = getResources().getString(R.string.end);
            ttsManager.initQueue(textToSpeak);
        }

        // Cargar el fragmento final después de finalizar el temporizador

        MFinal mFinal= new MFinal();
        loadFragment(mFinal);
    }
    /**
     * getActivity() must be non-null, so the fragment must still be attached. It replaces
     * R.id.content_main without adding to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        // Obtiene el FragmentManager de la actividad que contiene este fragmento
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        // Inicia una transacción de fragmentos
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Reemplaza el contenido de tu vista con el nuevo fragmento
        fragmentTransaction.replace(R.id.content_main, fragment);

        // Confirma la transacción de fragmentos
        fragmentTransaction.commit();
    }
}
