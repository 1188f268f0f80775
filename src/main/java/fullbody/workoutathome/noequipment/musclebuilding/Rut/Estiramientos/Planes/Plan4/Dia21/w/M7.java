/*
 * Runs the countdown screen for Dia21's seventh exercise. It copies the exercise data from Dia21
 * into fields, loads the GIF with Glide and starts a 100 ms tick timer lasting Dia21.timeSerie
 * seconds. Controls set isPaused or isCanceled, and the timer cancels itself on the next tick that
 * sees either. Continue resumes from timeRemaining with a new timer. Finishing leads to P8 after
 * an optional whistle and spoken cue; the right skip also opens P8, and the left skip opens P7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.p.P8;

public class M7 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Any tick that finds this true cancels the timer. Info, pause, skips and onPause set it, and
     * only Continue resets it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the skip buttons, which then replace the fragment.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds at the last accepted tick; Continue restarts the countdown from it,
     * and it is 0 until the first tick.
     */
    private long timeRemaining = 0;

    /**
     * ejercicioNext is the eighth exercise's name, announced when moving to P8.
     */
    String ejercicioNext,ejercicio,desc,gif,video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Taken once when the view is built, so it does not track later changes in Dia21.
        ejercicio = Dia21.ejercicio07;
        desc = Dia21.desc07;
        gif = Dia21.gif07;
        video = Dia21.video07;
        ejercicioNext = Dia21.ejercicio08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Captured by the info click listener as they stand now.
        final String titu = ejercicio;
        final String des = desc;
        final String gifFinal = gif;
        final String videoFinal = video;

        ImageView iconImageView = view.findViewById(R.id.ejer7);
        iconImageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = iconImageView.getLayoutParams();
        // 100 pixels, applied to the icon's existing layout params.
        params.height = 100;


        LinearLayout Detail =   view.findViewById(R.id.info);
        Detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener la animación del GIF
                gifImageView.stopAnimation();
                // Pauses the countdown while details are shown; Continue must be pressed to
                // resume.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pasa los datos a DetailActCls
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifFinal);
                intent.putExtra("video", videoFinal);
                startActivity(intent);
            }
        });

        // Source of the "voz" and "pito" switches, both on by default.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds per exercise. It must parse as an integer, or NumberFormatException is thrown,
        // and it must not be zero because duration*10 divides each progress value.
        duration = Integer.parseInt(Dia21.timeSerie);

        ImageView Continuar = view.findViewById(R.id.continuar);

        Continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused=false;
                isCanceled =false;

                // Picks up from the stored remainder.
                long totalTime = timeRemaining;
                // Replaces the timer that cancelled itself after the pause flag was set.
                CountDownTimer countDownTimer = new CountDownTimer(totalTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled ) {
                            // Actualiza el TextView y el ProgressBar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same progress scale as the initial timer.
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
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    // ttsManager exists by now, because onCreateView assigns it before returning
                    // and clicks come only afterwards.
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        // Inicializar Pause
        ImageView Pause = view.findViewById(R.id.pausa);

        Pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }

                // Takes effect on the next 100 ms tick, when the timer cancels itself and keeps
                // timeRemaining unchanged.
                isPaused = true;
            }
        });

        // Inicializar Skip Left
        ImageView Left = view.findViewById(R.id.left);

        Left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stops the current timer on its next tick so it does not keep running after the
                // replacement.
                isPaused=true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio7 = getResources().getString(R.string.pausa);
                    // Announces this exercise's name while the screen moves to P7.
                    String Ejercicio = ejercicio;
                    String Texto = ejercicio7 + Ejercicio ;
                    ttsManager.initQueue(Texto);
                }

                // Replaces this screen with P7.
                loadFragment(new P7());
            }
        });
        // Inicializar Skip Right
        ImageView Right = view.findViewById(R.id.right);

        Right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused=true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio7 = getResources().getString(R.string.pausa);
                    String Ejercicio = ejercicioNext;
                    String Texto = ejercicio7 + Ejercicio ;
                    ttsManager.initQueue(Texto);
                }

                loadFragment(new P8());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // The flipped bar shrinks toward the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Initialized before any listener above can be triggered.
        ttsManager.init(getContext());

        // For example, "20" becomes 20000 ms.
        long totalTime = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The timer object is not kept in a field, so this check is the code's only way to
                // stop it.
                if (!isPaused && !isCanceled) {
                    // Actualiza el TextView y el ProgressBar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 20 the divisor is 200, so 20000 ms gives 100 and 5000 ms gives
                    // 25; the label above shows 5.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // Runs only if no flag cancelled the timer beforehand.
                onCountdownFinish();
            }
        };
        countDownTimer.start();
        return view;
    }



    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts, but the countdown stays stopped until Continue is pressed.
        gifImageView.startAnimation();
        // Iniciar la animación del GIF cuando se inicie el fragmento
    }

    // Método que se llama cuando el fragmento se detiene
    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF cuando se detenga el fragmento
        gifImageView.stopAnimation();
    }

    // Método que se llama cuando el fragmento se pausa
    @Override
    public void onPause() {
        // isPaused below stops the countdown when the screen loses the foreground.
        super.onPause();
        // Detener la animación del GIF cuando se pause el fragmento
        gifImageView.stopAnimation();
        // Actualizar la variable isPaused
        isPaused = true;
    }



    private void onCountdownFinish() {
        // Código que se ejecuta cuando el temporizador alcanza cero
        progressBar.setProgress(0);
        // The whistle and the spoken cue are independent settings.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String ejercicio7 = getResources().getString(R.string.pausa);
            String Ejercicio = ejercicioNext;
            String Texto = ejercicio7 + Ejercicio ;
            ttsManager.initQueue(Texto);
        }
        // Same target as the right skip button.
        loadFragment(new P8());
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment, since getActivity() is used unchecked.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit schedules the transaction instead of performing it immediately.
        fragmentTransaction.commit();
    }
}
