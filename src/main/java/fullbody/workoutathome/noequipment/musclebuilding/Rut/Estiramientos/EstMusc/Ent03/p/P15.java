/*
 * Runs the rest countdown before entry 15 of EstMusc03, showing that entry's title and GIF with an
 * info button for its detail screen, then swaps itself for M15 when EstMusc03.timePause seconds
 * have passed. The first timer is created in onCreateView, and the continue button may create
 * later ones; all of them check the shared isPaused and isCanceled flags on each tick and write
 * timeRemaining. The pause button and onPause stop the count, continue restarts it from
 * timeRemaining, and the left and right buttons jump to M14 or M15. Every navigation replaces this
 * fragment through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.EstMusc03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.w.M15;

public class P15 extends Fragment {
    private GifImageView gifImageView;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioName;
    String ejercicioDesc;
    private SharedPreferences sharedPref;
    String ejercicio0Name;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Checked on each tick by whichever timer is running. The info, pause, left and right buttons
     * and onPause set it, and only continue resets it.
     */
    private boolean isPaused = false;
    /**
     * Only the left and right buttons set it, and continue clears it.
     */
    private boolean isCanceled = false;
    private int duration;
    /**
     * Updated on each tick that is not paused. It is still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView =
                inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name is entry 14, announced when the left button returns to M14. The remaining
        // fields come from entry 15.
        ejercicio0Name = EstMusc03.ejercicio14;
        ejercicioName = EstMusc03.ejercicio15;
        ejercicioDesc = EstMusc03.desc15;
        ejercicioGif = EstMusc03.gif15;
        ejercicioVideo = EstMusc03.video15;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //Establecer Gif
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //Cargar imagen
        ImageView eje15 = rootView.findViewById(R.id.ejer15);
        eje15.setImageResource(R.drawable.ic_ejercicios);
        // The SRC_IN mode draws the icon's shape in the dark red colour.
        eje15.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        //Ajuste tamaño
        eje15.getLayoutParams().height = 100;

        // Final locals let the anonymous info listener capture these values.
        final String titulo1 = ejercicioName;
        final String desc1 = ejercicioDesc;
        final String gif1 = ejercicioGif;
        final String video1 = ejercicioVideo;

        LinearLayout infoBtn = (LinearLayout) rootView.findViewById(R.id.info);
        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen stops the countdown. When the user comes back, onStart resumes
                // the GIF, but the timer waits for the continue button because isPaused is still
                // true.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo1);
                i.putExtra("desc", desc1);
                i.putExtra("gif", gif1);
                i.putExtra("video", video1);
                startActivity(i);
            }
        });

        // Cargar texto

        TextView pausa = rootView.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        //Sonido y diseño progressBar

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Expects a positive integer string. Non-numeric text throws NumberFormatException, and 0
        // later makes the divisor duration * 10 zero.
        duration = Integer.parseInt(EstMusc03.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180f);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // An int product widened to long, e.g. 20 s becomes 20000 ms.
        final long duration_convert = duration * 1000; // milliseconds

        ImageView pausaBtn = rootView.findViewById(R.id.pausa);
        pausaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Nothing cancels the timer here. It cancels itself on its next tick, leaving
                // timeRemaining at the last recorded value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });

        ImageView leftBtn = rootView.findViewById(R.id.left);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Because isCanceled is also set, the timer left running in this replaced fragment
                // cancels itself at its next tick and does not reach onFinish.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicio0Name;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new M14());
            }
        });

        ImageView rightBtn = rootView.findViewById(R.id.right);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new M15());
            }
        });

        ImageView continuarBtn = rootView.findViewById(R.id.continuar);
        continuarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                CountDownTimer cTimer;
                // The new timer starts from the saved remainder rather than the full duration.
                // Before any tick, this is 0.
                long duration_convert1 = timeRemaining;
                cTimer = new CountDownTimer(duration_convert1, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int pdTime = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(pdTime);
                            timeRemaining = millisUntilFinished;

                        }
                    }
                    // Finishing after a resume only loads M15, without the whistle or the spoken
                    // name that the first timer's onFinish gives.
                    public void onFinish() {
                        loadFragment(new M15());
                    }
                };
                cTimer.start();
            }
        });

        CountDownTimer cTimer;

        // Started at once from onCreateView for the full duration, with an interval argument of
        // 100 ms.
        cTimer = new CountDownTimer(duration_convert, 100) {
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage of time left. With duration 20, 10000 ms remaining gives 10000 /
                    // 200 = 50; the bar falls from 100 to 0. The seconds text truncates, so 9999
                    // ms shows 9.
                    int pdTime = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(pdTime);
                    timeRemaining = millisUntilFinished;

                }
            }

            public void onFinish() {
                // Both preferences default to true, so sound is on unless "pito" or "voz" was
                // saved as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                // onTick updates the bar only while time remains, so it is emptied here.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        };
        cTimer.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including on return from the detail screen, but it restarts only
        // the GIF and not the count.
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
        // Any pause of the fragment halts the countdown at its next tick.
        isPaused = true;
    }

    //Metodo paray pasar al otro fragmento
    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment, because getActivity() provides the manager. The replace
        // swaps the content_main container and skips the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
