/*
 * Runs one timed step of a warm-up sequence. onCreateView reads this step's name, description, GIF
 * and video from static fields of WaEnt08, shows them, and starts a countdown of WaEnt08.timeSerie
 * seconds that drives the timer text and the progress bar. The fields isPaused, isCanceled and
 * timeRemaining are shared by the timer callbacks and the click handlers. Pausing only sets a
 * flag, and the next tick then cancels the timer; the continue button starts a fresh timer from
 * the last remaining time. When the countdown ends, or an arrow is pressed, the fragment may speak
 * an announcement and then replaces itself in R.id.content_main with a pause fragment, P13 or P14.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.p.P14;

public class M13 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Length of the step in whole seconds, parsed from WaEnt08.timeSerie. It is also the base of
     * the progress percentage.
     */
    private int duration;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    /**
     * Created only near the end of onCreateView. The click handlers and onCountdownFinish still
     * find it set, because they can only run after onCreateView has returned.
     */
    private TTSManager ttsManager=null;

    /**
     * Set by the pause button, the info panel, both arrows and onPause. Once this or isCanceled is
     * true, any running timer cancels itself on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a running tick. The continue button restarts from this
     * value, so it stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;





    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These values are read once, when the view is created, so later changes to the WaEnt08
        // fields do not show in this fragment.
        ejercicio=WaEnt08.ejercicio13;
        desc=WaEnt08.desc13;
        gif=WaEnt08.gif13;
        video=WaEnt08.video13;
        ejercicioNext=WaEnt08.ejercicio14;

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
        final String v = video;


        final int imageResourceId = R.drawable.ic_tool_8;
        ImageView imageView = rootView.findViewById(R.id.ejer13);
        imageView.setImageResource(imageResourceId);

        int desiredHeight = 100; // Alto deseado

        // Obtiene los parámetros de diseño del ImageView y actualiza el alto
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // LayoutParams.height is in raw pixels, not dp. The params object is changed in place
        // before the first layout, so the new height takes effect when the view is first measured.
        layoutParams.height = desiredHeight;

        LinearLayout layoutClick=rootView.findViewById(R.id.info);

        // Opening the detail screen stops the GIF and sets isPaused, so the countdown cancels on
        // its next tick. It stays stopped after the user returns until the continue button is
        // pressed.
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

        // timeSerie must be a nonzero integer string. parseInt throws on anything else, and 0
        // would make the progress division in onTick divide by zero.
        duration = Integer.parseInt(WaEnt08.timeSerie);

        ImageView btnContinuar = rootView.findViewById(R.id.continuar);
        // Resumes by building a new timer from timeRemaining. The old timer already cancelled
        // itself on the first tick after the flags were set.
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
                            // Integer division truncates, so 14999 ms still shows as 14.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the step left, on a 0 to 100 scale. With duration 30 and
                            // 15000 ms remaining, 15000 / (30 * 10) = 50, so the value falls
                            // toward 0 as time runs out.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The buttons only flip flags, so the timer actually stops here, up to
                            // 100 ms after the click.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Leer las preferencias
                boolean isVozEnabled = sharedPref.getBoolean("voz", true);

                // "voz" defaults to true, so speech stays on unless the preference has been saved
                // as false.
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
        // The left arrow stops the countdown for good, speaks the pause phrase followed by the
        // current exercise name, and shows P13.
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
                    // The name is appended straight onto the pausa string; no separator is added
                    // here.
                    textToSpeak += ejercicio;
                    ttsManager.initQueue(textToSpeak);
                }

                P13 exercisePauseA = new P13();
                loadFragment(exercisePauseA);
            }
        });

        ImageView fragmentright = rootView.findViewById(R.id.right);
        // The right arrow works like the left one, but it announces ejercicioNext and shows P14,
        // the same screen onCountdownFinish opens.
        fragmentright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Obtener el valor de la preferencia "voz"
                boolean isVozEnabled = sharedPref.getBoolean("voz", true);

                if (isVozEnabled) {
                    // Anunciar la pausa seguida del siguiente ejercicio
                    String textToSpeak2 = getResources().getString(R.string.pausa);
                    textToSpeak2 += ejercicioNext;
                    ttsManager.initQueue(textToSpeak2);
                }

                P14 pauseFragment = new P14();
                loadFragment(pauseFragment);
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Inicia la barra de progreso desde abajo
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed as an int and then widened to long; 30 seconds gives 30000
        // ms.
        long millisInFuture = duration * 1000;

        // Ticks every 100 ms. This is the only timer started without a button press, and it runs
        // as soon as the view exists.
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
        // Leaving the screen cancels the timer on its next tick. onStart restarts only the GIF,
        // not the timer, so the user must press continue to go on.
        isPaused = true;
    }

    /**
     * Runs from onFinish of either timer. It zeroes the bar, plays a whistle if "pito" is on
     * (default true), may speak the pause phrase plus the next exercise, and then switches to P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // Silbato al terminar, si está activado
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Leer las preferencias
        boolean isVozEnabled = sharedPref.getBoolean("voz", true);

        if (isVozEnabled) {
            // Anunciar la pausa seguida del siguiente ejercicio
            String textToSpeak = getResources().getString(R.string.pausa);
            textToSpeak += ejercicioNext;
            ttsManager.initQueue(textToSpeak);
        }

        // Cargar el fragmento de pausa después de finalizar el temporizador
        P14 pauseFragment = new P14();
        loadFragment(pauseFragment);
    }
    /**
     * Replaces whatever is in R.id.content_main of the host activity. getActivity() must be
     * non-null, so the fragment has to be attached. The transaction is not added to the back
     * stack.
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
