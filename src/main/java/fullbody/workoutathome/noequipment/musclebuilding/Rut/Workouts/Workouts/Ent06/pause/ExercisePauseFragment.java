/*
 * Drives the rest countdown between exercise 08 and exercise 09. onCreateView reads the exercise
 * data and the pause length from Ent06Activity's static fields, fills the screen, and starts a
 * CountDownTimer with 100 ms ticks. The pause, info and navigation buttons and onPause communicate
 * with the running timer only through the isPaused and isCanceled flags, which it checks on each
 * tick. timeRemaining records the last tick, and the continue button starts a fresh timer from
 * that value. Each way off this screen goes through loadFragment into the host's content_main
 * container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.Ent06Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.w.M9;

/**
 * Rest screen shown before exercise 09. It counts down Ent06Activity.timePause seconds and then
 * replaces itself with M9. Pausing only sets flags; the running timer stops itself
 * on its next tick.
 */
public class ExercisePauseFragment extends Fragment {

    /**
     * Length of the pause in whole seconds, also used as the divisor base for the progress bar.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Name of the previous exercise, spoken when the user goes back to M8.
     */
    String ejercicio0Name;


    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Set when the user jumps to another exercise, so the running timer stops instead of loading
     * M9 later.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while not paused; a paused timer never
     * overwrites it, so it is the resume point for the continue button.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View temp = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Ent06Activity.ejercicio08;
        ejercicioName = Ent06Activity.ejercicio09;
        ejercicioDesc = Ent06Activity.desc09;
        ejercicioGif = Ent06Activity.gif09;
        ejercicioVideo = Ent06Activity.video09;

        TextView titulo = temp.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = temp.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer = temp.findViewById(R.id.ejer9);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params are in pixels, so 100 is a raw pixel height, not dp.
        ejer.getLayoutParams().height = 100;

        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g= ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = temp.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Leaving for DetailActCls pauses the countdown, and returning does not restart
                // it; onStart only restarts the GIF, so the user must press continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView descanso = temp.findViewById(R.id.textPausa);
        descanso.setText(R.string.preparate);

        // Default preferences, a different store from the MyPrf2023_1 file ActivityFrags reads;
        // the "voz" and "pito" switches live here and default to on.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String tiempo = Ent06Activity.timePause;
        // Throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(tiempo);

        progressBar = temp.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar's fill direction.
        progressBar.setRotation(180);
        textView = temp.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The multiplication is done in int and then widened; for example, 30 seconds gives 30000
        // ms.
        long millisInFuture = duration*1000;// Tiempo total de la cuenta regresiva en milisegundos
        // Ticks every 100 ms, so a pause or cancel takes effect within about a tenth of a second.
        long countDownInterval = 100;

        ImageView imageView = temp.findViewById(R.id.pausa);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here; it sees the flag and cancels itself on its next
                // tick, leaving timeRemaining at the last tick's value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)){
                    String snPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(snPausa);
                }
            }
        });

        ImageView ejer08 = temp.findViewById(R.id.left);
        ejer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so the old timer cancels
                // itself instead of later firing onFinish and loading M9 over the
                // new screen.
                isPaused = true;
                isCanceled = true; // Cancelar cuenta regresiva anterior
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio0 = ejercicio0Name;
                    ttsManager.initQueue(ejercicio0);
                }

                // M8 is the previous exercise; the old timer is left to cancel itself through the
                // flags set above.
                Fragment fragment = new M8();
                loadFragment(fragment);
            }
        });

        ImageView ejer10 = temp.findViewById(R.id.right);
        ejer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same cancel pattern as the back button, but it skips the rest and goes straight
                // to exercise 09.
                isPaused = true;
                isCanceled = true; // Cancelar cuenta regresiva anterior
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio1 = ejercicioName;
                    ttsManager.initQueue(ejercicio1);
                }

                Fragment fragment = new M9();
                loadFragment(fragment);
            }
        });

        ImageView continuar = temp.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)){
                    String snPlay = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(snPlay);
                }

                // Both flags are cleared before the new timer starts, because a set flag would
                // make it cancel on its first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last recorded tick; for example, a pause at 12,340 ms left
                // restarts a 12,340 ms countdown.
                long millisInFuture = timeRemaining;
                // Same tick logic as the first timer, so a later pause stops this one the same
                // way.
                CountDownTimer cronometro = new CountDownTimer(millisInFuture, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancelar cuenta regresiva si está en pausa o se cancela
                        } else {
                            // Actualizar el TextView con el valor actual del contador
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar el ProgressBar con el valor actual del contador
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante para reanudar más tarde
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    // Unlike the first timer's onFinish, this one plays no whistle, speaks nothing
                    // and does not clear the progress bar before moving on.
                    @Override
                    public void onFinish() {
                        Fragment fragment = new M9();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Never cancelled directly; it stops only through the flags checked in onTick, or by
        // finishing.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flag check comes first, so a paused timer never changes the text, the bar or
                // timeRemaining.
                if (isPaused || isCanceled) {
                    cancel(); // Cancelar cuenta regresiva si está en pausa o se cancela
                } else {
                    // Actualizar el TextView con el valor actual del contador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar el ProgressBar con el valor actual del contador
                    int progress = (int) (millisUntilFinished / (duration*10));
                    // The divisor duration*10 turns milliseconds left into a percentage of the
                    // full pause; for example, duration 20 and 15000 ms left gives 15000 / 200 =
                    // 75.
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante para reanudar más tarde
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken name of the next exercise both happen before the
                // fragment swap, so they are not tied to this view's lifetime.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio1 = ejercicioName;
                    ttsManager.initQueue(ejercicio1);
                }

                // The last tick can land at up to 100 ms left, so the bar is cleared explicitly
                // rather than left at a small non-zero value.
                progressBar.setProgress(0);

                Fragment fragment = new M9();
                loadFragment(fragment);
            }
        };
        countDownTimer.start();

        return temp;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped if isPaused was set earlier.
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
        // Any run of onPause stops the countdown on its next tick, whether the app goes to the
        // background or another activity covers it; it is not resumed automatically.
        isPaused = true;
    }

    /**
     * Replaces the content in the host activity's content_main container, the same one
     * ActivityFrags.loadFragment uses, so the next exercise takes this fragment's place.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
