/*
 * Shows the rest screen that comes before the exercise stored in Dia09's 09 fields. It loads that
 * exercise's data, marks the ejer9 icon, and counts down Dia09.timePause seconds before replacing
 * itself with M9. The click handlers and lifecycle callbacks stop the countdown by setting
 * isPaused or isCanceled, which each tick checks before it cancels its own timer. Continuar clears
 * the flags and starts a fresh timer from timeRemaining, the last value a tick saved.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.exercise.M9;

public class P9 extends Fragment {

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    /**
     * Pause length in seconds. It gives the countdown total and is the divisor for the progress
     * value.
     */
    private int duration;
    private TextView textView;
    /**
     * ejercicio0Name is the earlier exercise's name, spoken by the back button.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Shared by the listeners and by both timers' onTick. Once either flag is set, the next tick
     * cancels the timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The resume point for continuar. Only ticks update it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //datos
        ejercicio0Name = Dia09.ejercicio08;
        // ejercicio0Name comes from the 08 fields, the exercise before this pause. The 09 fields
        // describe the exercise that follows.
        ejercicioName = Dia09.ejercicio09;
        ejercicioDesc = Dia09.desc09;
        ejercicioGif = Dia09.gif09;
        ejercicioVideo = Dia09.video09;

        TextView testView = rootView.findViewById(R.id.titulo);
        testView.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // The GIF is loaded here and animated from onStart.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Obtener referencia al ImageView ejer9
        ImageView imageViewWithColor = rootView.findViewById(R.id.ejer9);

        // Marcar el ejercicio actual con su icono, el color color_rojo_dark y una altura de 100
        imageViewWithColor.setImageResource(R.drawable.ic_ejercicios);
        int newColor = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageViewWithColor.setColorFilter(newColor, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageViewWithColor.getLayoutParams();
        // The marker height is 100 pixels, set on the params object before the first layout.
        params.height = 100;

        //info
        String titulo = ejercicioName;
        // These locals are captured by the info listener.
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown stops while the details activity is shown. After returning, the
                // GIF resumes through onStart, but the timer waits for continuar.
                isPaused = true;

                Intent nextActIntent = new Intent(getContext(), DetailActCls.class);
                nextActIntent.putExtra ("titulo", titulo);
                nextActIntent.putExtra ("desc", desc);
                nextActIntent.putExtra ("gif", gif);
                nextActIntent.putExtra ("video", video);
                startActivity(nextActIntent);
            }
        });

        TextView textPausa =  rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause makes Integer.parseInt throw NumberFormatException.
        duration =  Integer.parseInt(Dia09.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar empty in the opposite direction.
        progressBar.setRotation(180f);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 30 seconds gives 30000 ms.
        final long cuenta = duration * 1000;

        //pausa
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The running timer sees this flag on its next tick and cancels itself, keeping
                // the last timeRemaining.
                isPaused = true;
                // Solo si las instrucciones de voz están activadas
                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        //atras
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // With isCanceled set, the old timer stops at its next tick and does not reach its
                // onFinish, which would load M9.
                isCanceled = true;

                // Solo si las instrucciones de voz están activadas
                if (sharedPref.getBoolean("voz", true)){
                    // The name spoken here is the 08 exercise, matching the M8 screen that is
                    // loaded.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Volver al ejercicio anterior
                loadFragment(new M8());
            }
        });

        //adelante
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // The rest of the pause is skipped. The 09 exercise is named and M9 is loaded.
                isCanceled = true;

                // Solo si las instrucciones de voz están activadas
                if (sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Pasar al ejercicio siguiente
                loadFragment(new M9());
            }
        });

        //continuar
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Solo si las instrucciones de voz están activadas
                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                // The new timer can only run once both flags are false.
                isCanceled = false;


                // The count resumes from timeRemaining, which is 0 if continuar is pressed before
                // any tick. When this timer ends it goes to M9 without the whistle or spoken name.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        // Truncated seconds; 4900 ms left shows 4.
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // For example, with a duration of 30 and 9000 ms left, the value is 9000 /
                        // 300 = 30, the hundredths of the pause still remaining.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // The initial countdown begins as soon as the view exists and ticks every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(cuenta, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // The whistle depends on "pito" and the spoken name on "voz"; both default to
                // true.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                // Solo si las instrucciones de voz están activadas
                if (sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // The bar shows empty just before M9 replaces this screen.
                progressBar.setProgress(0);
                loadFragment(new M9());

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
        // Detener el GIF
        gifImageView.stopAnimation();
        // Going to the background sets isPaused, so the count is held until continuar clears it.
        isPaused = true;
    }

    // Función para cargar un nuevo Fragment
    public void loadFragment(Fragment fragment) {
        // This needs an attached activity. commit() schedules the replacement in content_main
        // rather than running it immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
