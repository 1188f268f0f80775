/*
 * Runs a timed rest screen before Dia16 exercise 15 and then moves on to M14. It reads the next
 * exercise's name, description, GIF and video, and the previous exercise's name, from static
 * fields on Dia16. A countdown of Dia16.timePause seconds updates the timer text and progress bar
 * every 100 ms. When it ends, it plays a whistle, speaks the next exercise's name and swaps in
 * M14. The pause and info buttons and onPause stop the count through the shared isPaused flag, and
 * the continue button starts a new timer from timeRemaining. The left and right buttons stop the
 * count and jump to M13 or M14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.w.M14;

public class P14 extends Fragment {

    /**
     * Created and initialised in onCreateView. Every spoken cue goes through initQueue, and each
     * cue first checks the "voz" preference, which counts as true when it is unset.
     */
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name is the previous exercise's name and is spoken only by the left button. The
     * other four fields describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, parsed from Dia16.timePause. It is also the base of the
     * progress divisor.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, info, left and right buttons and by onPause. A running timer reads it on
     * its next tick and cancels itself. Only the continue button sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, which leave the screen. The continue button clears
     * it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left, written by each uncancelled tick of either timer, so that continue can
     * resume where the stopped timer left off. It stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia16.ejercicio13;
        ejercicioName = Dia16.ejercicio14;
        ejercicioDesc = Dia16.desc14;
        ejercicioGif = Dia16.gif14;
        ejercicioVideo = Dia16.video14;

        TextView mTituloTextView = view.findViewById(R.id.titulo);
        mTituloTextView.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = (ImageView) view.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The object returned by getLayoutParams is changed directly, and the 100 is in pixels,
        // not dp.
        params.height = 100;

        // Final copies let the anonymous click listener below capture these values.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout btnView = (LinearLayout) view.findViewById(R.id.info);
        btnView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening the detail screen stops the GIF and pauses the countdown. Coming back
                // does not resume it, so the user has to press continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(Dia16.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain from the opposite end as p falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds: a timePause of "30" gives 30000.
        long duracionPause = duration * 1000;

        //BTN PAUSA
        ImageView btnPausa = (ImageView) view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The timer is not cancelled here. It stops itself on its next tick, about 100 ms
                // later, once it sees isPaused.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }

            }
        });

        //BTN LEFT
        ImageView btnLeft = (ImageView) view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running timer cancels on its next tick rather than
                // carrying on after this fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name before switching back to M13.
                    ttsManager.initQueue(ejercicio0Name);
                }
                M13 select_fragment = new M13();
                loadFragment(select_fragment);
            }


        });

        //BTN RIGHT
        ImageView btnRight = (ImageView) view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Skips the rest of the pause: it speaks the upcoming exercise's name and
                    // opens M14 at once.
                    ttsManager.initQueue(ejercicioName);
                }
                M14 select_fragment = new M14();
                loadFragment(select_fragment);

            }
        });


        // BOTÓN continuar
        ImageView btnContinuar = (ImageView) view.findViewById(R.id.continuar);

        btnContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

                // Reanudamos la animación del gif del ejercicio
                gifImageView.startAnimation();
                // Both flags must be false before start, because the new timer's first tick checks
                // them and would cancel itself otherwise.
                isPaused = false;
                isCanceled = false;

                // Resumes from the last saved timeRemaining. Unlike the first timer, its onFinish
                // only swaps in M14, with no whistle and no spoken name.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // p is the remaining share from 0 to 100. With duration 30 the divisor
                            // is 300, so 15000 ms left gives 50 and the full 30000 ms gives 100.
                            int p = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(p);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        M14 select_fragment = new M14();
                        loadFragment(select_fragment);
                    }
                }.start();
            }
        });


        // The first rest countdown starts as soon as the view is built, ticking every 100 ms.
        new CountDownTimer(duracionPause, 100) {

            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {

                    cancel();

                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int p = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(p);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {

                //SONIDO FIN DE PAUSA
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar before the fragment is replaced.
                progressBar.setProgress(0);

                M14 select_fragment = new M14();
                loadFragment(select_fragment);

            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible. It does not clear isPaused, so
        // the countdown stays stopped until continue is pressed.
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
        // Covering or leaving the screen also stops the countdown, through the same flag the
        // timers check.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment. It dereferences getActivity(),
     * so it relies on the fragment being attached.
     */
    public void loadFragment(Fragment fragment) {
        // Cargo el fragmento seleccionado
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
