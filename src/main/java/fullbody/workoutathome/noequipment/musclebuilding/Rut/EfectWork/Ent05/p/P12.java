/*
 * Runs the rest countdown that comes before the exercise stored in Ent05Act's fields ending in 12,
 * then moves on to M12. onCreateView reads that exercise's title, description, gif and video and
 * the rest length from Ent05Act's static fields, fills the layout and starts a CountDownTimer that
 * ticks every 100 ms. The isPaused, isCanceled and timeRemaining fields are shared by the timer
 * callbacks, the button listeners and the lifecycle methods. A pause or an arrow press sets a
 * flag, the running timer cancels itself on its next tick, and continue builds a new timer from
 * the saved timeRemaining. All fragment switches pass through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.Ent05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.w.M12;

public class P12 extends Fragment {
    private TextView textView;
    /**
     * Rest length in whole seconds, parsed from timePause; the ticks divide by duration * 10 to
     * get a 0 to 100 progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Pause, the detail click, both arrows and onPause set isPaused, and only the arrows set
     * isCanceled. Either flag cancels the running timer at its next tick, and only the continue
     * button resets both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining as of the last unpaused tick; it is 0 until that tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio11 is spoken only by the left button; the remaining fields describe the
        // exercise this rest leads into.
        ejercicio0Name = Ent05Act.ejercicio11;
        ejercicioName = Ent05Act.ejercicio12;
        ejercicioDesc = Ent05Act.desc12;
        ejercicioGif = Ent05Act.gif12;
        ejercicioVideo = Ent05Act.video12;

        TextView textViewTitulo = view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        LinearLayout clasesLayout = view.findViewById(R.id.info);
        ///ejercicio actual
        ImageView imageView = view.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // Marks this step in the info row by tinting the ejer12 icon red and making it 100 pixels
        // tall; this is done before the first layout, so it takes effect without a relayout
        // request.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams mParams = imageView.getLayoutParams();
        mParams.height = 100; // Establece la altura deseada

        // Captured for the listener below, which hands them to DetailActCls as the titulo, desc,
        // gif and video extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        clasesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // With isPaused set, the next tick cancels the countdown, so the rest stays
                // stopped after the detail screen until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        TextView textView0 = view.findViewById(R.id.textPausa);
        textView0.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String s0 = Ent05Act.timePause;
        // A non-numeric timePause throws NumberFormatException here, before either timer exists.
        duration = Integer.parseInt(s0);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar empty toward the other side as progress drops.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Converts to milliseconds in int arithmetic, widened afterwards, e.g. 45 s becomes 45000.
        long durAux = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // A missing voz preference counts as true, so speech plays unless it was turned
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String help = resources.getString(R.string.sn_pause);
                    ttsManager.initQueue(help);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running timer stops at its next tick rather than
                // counting on in the background.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicio0Name;
                    // Leer el nombre del ejercicio anterior
                    ttsManager.initQueue(ejercicio);
                }
                // Goes back to M11 speaking ejercicio11, whereas the right button speaks this
                // step's exercise.
                loadFragment(new M11());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    // Leer el nombre del ejercicio
                    ttsManager.initQueue(ejercicio);
                }
                // Ends the rest early with the same target, M12, that the timers use on finishing.
                loadFragment(new M12());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String help = resources.getString(R.string.sn_weiter);
                    ttsManager.initQueue(help);
                }
                // Reanudar el CountDownTimer para el tiempo restante
                gifImageView.startAnimation();
                // Both flags must be cleared first, since the new timer tests them on each tick
                // and would otherwise cancel at once.
                isPaused = false;
                isCanceled = false;
                // Counts down from the last saved value, e.g. paused at 8300 ms the new timer runs
                // 8300 ms.
                long timeRemainingModific = timeRemaining;
                // Crear un nuevo CountDownTimer para el tiempo restante
                new CountDownTimer(timeRemainingModific, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar la interfaz de usuario con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent left: with duration 45 the divisor is 450, so 22500 ms gives
                            // 50 and 44900 ms gives 99.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {cancel();}
                    }
                    // This resumed timer skips the whistle, the speech and the reset of the bar
                    // that the first timer's onFinish does.
                    public void onFinish() {
                        // Código a ejecutar cuando el nuevo CountDownTimer haya terminado
                        loadFragment(new M12());
                    }
                }.start();
            };
        });

        new CountDownTimer(durAux, 100) {
            public void onTick(long millisUntilFinished) {
                // Only a tick with neither flag set updates the text, the bar and timeRemaining;
                // otherwise cancel() stops this timer, and only the continue button starts
                // counting again.
                if (!isPaused && !isCanceled) {
                    // Actualizar la interfaz de usuario con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {cancel();}
            }
            public void onFinish() {
                // Código a ejecutar cuando el CountDownTimer haya terminado
                if (sharedPref.getBoolean("pito", true)) {
                    // Whistle and speech depend on separate preferences that both default to on,
                    // and each may or may not play.
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    // Leer el nombre del ejercicio
                    ttsManager.initQueue(ejercicio);
                }
                // Reset by hand because the final tick may leave a small value, e.g. with duration
                // 45 a tick at 500 ms leaves 1.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown stays stopped because onPause left isPaused
        // true.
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
        // Leaving the foreground stops the countdown at its next tick until continue is pressed.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // Relies on getActivity(), so it works only while attached; commit() queues the
        // replacement rather than running it immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
