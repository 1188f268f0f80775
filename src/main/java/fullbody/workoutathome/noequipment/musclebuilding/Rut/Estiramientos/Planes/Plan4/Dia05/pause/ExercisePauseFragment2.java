/*
 * Copies the third exercise's name, description, GIF and video out of static fields of Dia05, plus
 * the second exercise's name for going back, and shows them on a countdown screen that leads to
 * M3. The view, the click listeners and every timer share one set of fields. Each tick reads
 * isPaused and isCanceled, and timeRemaining holds the last value shown, so the continue button
 * can start a fresh timer from there. Fragment navigation always goes through loadFragment, which
 * swaps the content_main container. Speech goes through a TTSManager that is set up in
 * onCreateView before any listener can queue text.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.fragments.ExerciseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.w.M2;

/**
 * Pause screen shown before the second exercise of Dia05. It counts down Dia05.timePause seconds,
 * then replaces itself with M2. The pause, info and arrow buttons stop the
 * countdown through the isPaused and isCanceled flags instead of holding a reference to the timer.
 */
public class ExercisePauseFragment2 extends Fragment {
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds. It gives the start time and is also the divisor that turns
     * remaining milliseconds into a progress value.
     */
    private int duration;
    private boolean isPaused = false; // Variable para controlar si el temporizador está pausado
    private boolean isCanceled = false; // Variable para controlar si el temporizador está cancelado
    private long timeRemaining = 0;  // Almacena el tiempo restante actual

    /**
     * Name of the previous exercise, spoken when the left arrow goes back to ExerciseFragment.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioVideo;
    String ejercicioDesc;
    String ejercicioGif;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These values are read once, when the view is built, so a later reassignment of the Dia05
        // statics does not reach a screen that already exists.
        ejercicio0Name = Dia05.ejercicio01;
        ejercicioName = Dia05.ejercicio02;
        ejercicioDesc = Dia05.desc02;
        ejercicioGif = Dia05.gif02;
        ejercicioVideo = Dia05.video02;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView sport = v.findViewById(R.id.ejer2);
        sport.setImageResource(R.drawable.ic_ejercicios);
        // The icon for this step (ejer2) is tinted so the progress row marks the current exercise,
        // and its height is then set to 100 pixels.
        sport.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = sport.getLayoutParams();
        params.height = 100;

        // The anonymous info listener uses these final copies to fill the Intent extras. They hold
        // whatever the fields contained at this point.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener la animación del GIF
                gifImageView.stopAnimation();
                // Setting isPaused makes the running timer cancel itself on its next tick, so it
                // cannot reach zero and replace this screen while the detail activity is open. The
                // countdown resumes only through the continue button.
                isPaused = true;

                // DetailActCls receives the exercise under the keys titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);
                startActivity(intent);
            }
        });


        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must parse to a positive integer. parseInt throws NumberFormatException on any
        // other text, and duration is a divisor on every tick.
        duration = Integer.parseInt(Dia05.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees mirrors it, so it fills from the opposite side.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // init has to run before any initQueue call, because every listener and timer callback
        // below queues speech on this instance.
        ttsManager.init(getContext());

        // El tiempo que el temporizador cuenta hacia atrás en milisegundos
        long startTime = duration * 1000;

        // El intervalo de tiempo para que onTick sea llamado en milisegundos
        long interval = 100;

        // Pausing only raises the flag. The timer sees it on its next tick and cancels itself,
        // while timeRemaining keeps the last value shown.
        ImageView startPause = v.findViewById(R.id.pausa);
        startPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The voz preference defaults to true, so speech is on unless the user has turned
                // it off.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the transaction, so the running timer cancels on its
                // next tick instead of later loading M2 over the new screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String st = ejercicio0Name;
                    ttsManager.initQueue(st);
                }
                // Goes back to the first exercise's screen and announces its name.
                loadFragment(new ExerciseFragment());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same flag pair as the left arrow. Skipping ahead has to stop this
                // timer, or its onFinish would load a second M2 later.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String st = ejercicioName;
                    ttsManager.initQueue(st);
                }
                loadFragment(new M2());
            }
        });

        // Configurar Continuar
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_continue = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_continue);
                }

                gifImageView.startAnimation();
                isPaused = false;
                // Both flags are cleared before the new timer starts, because its first tick would
                // otherwise find them set and cancel at once.
                isCanceled = false;

                // Continuar el temporizador desde donde lo dejamos
                new CountDownTimer(timeRemaining, interval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 9900 ms shows as 9 and the final
                            // second shows as 0.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 10 the divisor is 100, so 10000 ms left gives 100,
                            // 6400 ms gives 64 and 50 ms gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Only uncancelled ticks update timeRemaining. A pause at 6400 ms
                            // therefore lets continue restart from 6400 ms rather than from the
                            // full duration.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // cancel stops this timer object for good. Resuming always means the
                            // continue button creating a new timer.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This finish only switches to M2. It plays no whistle, speaks nothing and
                        // does not reset the progress bar.
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // Iniciar el Temporizador
        new CountDownTimer(startTime, interval) {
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
                // The pito preference also defaults to true, so the whistle plays unless the user
                // turns it off.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());

                if (sharedPref.getBoolean("voz", true)) {
                    String st = ejercicioName;
                    ttsManager.initQueue(st);
                }
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart restarts only the GIF. A countdown stopped by onPause stays stopped until the
        // continue button is pressed.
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
        // When the fragment leaves the foreground, isPaused makes the timer cancel on its next
        // tick, so it does not switch fragments while the screen is hidden.
        isPaused = true;
    }

    // Load fragments
    public void loadFragment(Fragment fragment) {
        // getActivity() is used directly, so this may only run while the fragment is attached.
        // replace removes the current fragment from content_main, and commit applies the change
        // asynchronously.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
