/*
 * Counts down the rest period before the tenth exercise of the Dia25 plan, showing that exercise's
 * title, animated GIF and icon while a progress bar and seconds label drain. The exercise data and
 * pause length come from static fields of Dia25. One CountDownTimer started in onCreateView drives
 * the display and saves the time left in timeRemaining on every tick. The pause button, the info
 * panel and onPause stop it by raising isPaused, which the timer checks on its next tick before
 * cancelling itself; the continue button clears the flags and starts a fresh timer from
 * timeRemaining. When time runs out, or the right arrow is tapped, loadFragment swaps in M10,
 * while the left arrow swaps in M9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.w.M9;

public class P10 extends Fragment {

    /**
     * Started in onStart and by the continue button, stopped in onStop, onPause, the info panel
     * and the pause button, so the animation follows both the lifecycle and the pause state.
     */
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name is the previous exercise's name, spoken when the left arrow goes back; the
     * other four describe the upcoming exercise and are copied from Dia25 in onCreateView.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    /**
     * Pause length in whole seconds; it is also the divisor that scales remaining milliseconds to
     * a 0-100 progress value, so it has to be above zero.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Neither timer is kept in a field, so these flags are the only way to stop one: each tick
     * checks them and calls cancel() once either is set. isCanceled marks a move to another
     * fragment, isPaused a pause that continue can undo.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; the continue button starts its new timer
     * from this value, and it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Index 09 is the exercise before this rest screen and 10 the one it leads into.
        ejercicio0Name = Dia25.ejercicio09;
        ejercicioName = Dia25.ejercicio10;
        ejercicioDesc = Dia25.desc10;
        ejercicioGif = Dia25.gif10;
        ejercicioVideo = Dia25.video10;

        TextView titulo= (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //icono de ejer
        ImageView ejer0 = (ImageView) view.findViewById(R.id.ejer10);
        ejer0.setImageResource(R.drawable.ic_ejercicios);
        ejer0.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height is in pixels, not dp; the view has not been laid out yet, so editing the existing
        // params in place is enough.
        ejer0.getLayoutParams().height = 100;

        // Variables locales que se usan en el OnClickListener
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                // Pause the GIF animation
                gifImageView.stopAnimation();
                // Raising isPaused also halts the countdown on its next tick, so coming back from
                // the details screen leaves the rest paused until continue is pressed.
                isPaused = true;

                // Open the exercise details
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia25.timePause); //pausas de segundos entre ejercicios

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); //gira mostrar el progreso
        textView = view.findViewById(R.id.timer); //textview al final del pregressbar vacio

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "20" gives 20000 ms.
        long milliseconds = 1000 * duration; //pasa a milisegundos

        //pausa el ejercicio actual
        ImageView left = (ImageView) view.findViewById(R.id.pausa);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Only the flag is set here; the timer itself stops when its next tick sees it.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) { //si la voz esta activada

                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }
            }
        });

        //ir al ejercicio anterior
        ImageView lefte = (ImageView) view.findViewById(R.id.left);
        lefte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Setting isCanceled before the replacement makes the old timer stop on its next
                // tick rather than go on to its own onFinish.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M9());

            }
        });

        //ir al siguiente ejercicio
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    // Skipping the rest announces the exercise being jumped to, as the main
                    // timer's onFinish does.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M10());
            }
        });

        //continua despues de la pausa si fue presionada
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) { //si la voz esta activada

                    String message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(message);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // With a 30 s pause stopped at 12400 ms left, the new timer runs 12.4 s and its
                // first tick shows 12 and progress 12400 / 300 = 41.
                long remainingTime = timeRemaining;
                CountDownTimer timer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is one hundredth of the pause in ms, so this is the
                            // percentage left: with a 30 s pause, 15000 ms left gives 15000 / 300
                            // = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, this one goes straight to M10 with no
                        // whistle, no spoken name and no progress reset.
                        loadFragment(new M10());
                    }
                };
                timer.start();
            }
        });

        // Initialize and start the timer
        CountDownTimer timer = new CountDownTimer(milliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds rounded down, so 12400 ms reads as 12.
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

                // Both preference keys default to true, so the whistle and the spoken name play
                // until the user turns them off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Forces the bar empty whatever value the last tick left on it.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        };

        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible, including after the details
        // activity closes, while the countdown stays paused.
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
        // Leaving the screen freezes the countdown; only the continue button sets isPaused back to
        // false.
        isPaused = true;
    }

    /**
     * Replaces whatever is in the activity's content_main container; it goes through
     * getActivity(), so call it only while attached. No back-stack entry is added, so Back does
     * not return to this rest screen.
     */
    public void loadFragment(Fragment fragment) {
        // Create a new transaction
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // Replace whatever is in the current activity with the new fragment
        transaction.replace(R.id.content_main, fragment);

        // Commit the transaction
        transaction.commit();
    }
}
