/*
 * Runs the rest countdown shown before the exercise stored in Dia11's entry-14 fields. It shows
 * that exercise's name and gif, counts down Dia11.timePause seconds on a text timer and a progress
 * bar, then whistles, speaks the name and replaces itself with M14. The listeners and timers share
 * isPaused, isCanceled and timeRemaining. Pause, info and onPause set isPaused, each timer's tick
 * cancels that timer once a flag is set, and continue starts a new timer from the saved remaining
 * time. The arrow buttons jump to M13 or M14, and the info area opens DetailActCls with the
 * exercise's details.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.w.M14;

public class P14 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Every tick of either countdown checks this flag and cancels its own timer when it is set, so
     * setting it is the only way the countdown is stopped.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons just before navigating away, and cleared together with
     * isPaused by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last live tick; continue builds its new timer from this value.
     * It stays 0 until the first tick, so continuing before then starts a zero-length countdown.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the previous exercise's name, spoken when the left arrow goes back; the
     * other fields describe the exercise this pause leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // All text and media are read once from static fields on Dia11: entry 13 is the exercise
        // before, entry 14 the one after the pause.
        ejercicio0Name = Dia11.ejercicio13;
        ejercicioName = Dia11.ejercicio14;
        ejercicioDesc = Dia11.desc14;
        ejercicioGif = Dia11.gif14;
        ejercicioVideo = Dia11.video14;

        final TextView titu = view.findViewById(R.id.titulo);
        titu.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicio = view.findViewById(R.id.ejer14);

        int imageResource = R.drawable.ic_ejercicios;
        ejercicio.setImageResource(imageResource);

        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is written in raw pixels, not dp, straight into the existing layout params.
        ejercicio.getLayoutParams().height = 100;

        final String titulo = ejercicioName;
        final String descripcion = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        final LinearLayout goInfo = view.findViewById(R.id.info);
        goInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isPaused halts the countdown while the detail screen is open; coming
                // back does not resume it, the user has to press continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titulo);
                myIntent.putExtra("desc", descripcion);
                myIntent.putExtra("gif", gif);
                myIntent.putExtra("video", video);
                startActivity(myIntent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is a string of whole seconds; a non-numeric value makes parseInt throw and no
        // view is returned. With "20", duration is 20 and milisegundos below is 20000.
        duration = Integer.parseInt(Dia11.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so it drains in the opposite direction as the
        // progress value falls toward 0.
        progressBar.setRotation(180);
        textView=view.findViewById(R.id.timer);

        ttsManager= new TTSManager();
        ttsManager.init(getContext());

        long milisegundos = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true, so speech stays on unless it was stored
                // as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String valor = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(valor);
                }
            }
        });

        ImageView izquierdo = view.findViewById(R.id.left);
        izquierdo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before the fragment is replaced, so the running countdown
                // cancels itself on its next tick instead of updating this view.
                isPaused = true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String valor = ejercicio0Name;
                    ttsManager.initQueue(valor);
                }
                // Goes back to M13 after speaking the previous exercise's name.
                M13 nextFragment= new M13();
                loadFragment(nextFragment);
            }
        });

        ImageView derecho = view.findViewById(R.id.right);
        derecho.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String valor = ejercicioName;
                    ttsManager.initQueue(valor);
                }
                // Skips the rest of the pause and goes straight to M14, the same destination the
                // countdown reaches when it ends.
                M14 nextFragment= new M14();
                loadFragment(nextFragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String valor = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(valor);
                }
                // A fresh timer is needed because the old one cancelled itself. This one resumes
                // from timeRemaining, and unlike the first timer its finish only swaps in M14,
                // with no whistle or speech.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled=false;
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The value is the percent of the pause left: with duration 20, 10000
                            // ms remaining gives 10000 / 200 = 50, and the full 20000 gives 100.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }
                    public void onFinish() {
                        M14 nextFragment= new M14();
                        loadFragment(nextFragment);
                    }
                }.start();
            }
        });

        // Starts as soon as the view is built, with 100 as the tick interval. The displayed
        // seconds use integer division, so 19999 ms shows as 19.
        new CountDownTimer(milisegundos, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }else{
                    cancel();
                }
            }

            public void onFinish() {
                // The "pito" preference controls the whistle and, like "voz", defaults to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String valor = ejercicioName;
                    ttsManager.initQueue(valor);
                }
                progressBar.setProgress(0);
                M14 nextFragment = new M14();
                loadFragment(nextFragment);
            }
        }.start();

        return view;
    }

    /**
     * The gif animation follows the fragment's visibility: it starts here and stops in onStop.
     */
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

    /**
     * isPaused is set here as well, so leaving the screen stops the countdown until continue is
     * pressed. onStart restarts only the gif, not the timer.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main. getActivity() must be non-null, so this works
     * only while the fragment is attached, and the commit is applied asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
