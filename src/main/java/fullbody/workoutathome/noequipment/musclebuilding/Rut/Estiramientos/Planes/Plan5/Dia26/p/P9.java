/*
 * Runs the rest countdown shown before exercise ten of this day. It reads that exercise's name,
 * description, GIF and video from Dia26, displays the name and animation, and counts down
 * Dia26.timePause seconds before replacing itself with M9. The pause, info and navigation
 * listeners only set the shared isPaused and isCanceled flags, and the active timer cancels itself
 * when a tick sees either one. Play rebuilds a timer from the saved timeRemaining, left returns to
 * M8 and right jumps to M9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.exercisefragments.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.exercisefragments.M9;

public class P9 extends Fragment {

    /**
     * Rest length in seconds from Dia26.timePause; the progress formula divides by duration * 10.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick; when true the timer cancels itself rather than updating the bar and
     * text.
     */
    private boolean isPaused = false;
    /**
     * Raised by the left and right buttons so the countdown cannot keep running once navigation
     * has been requested.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each unpaused tick; it is the starting length for the timer that play creates,
     * and is 0 before any tick.
     */
    private long timeRemaining = 0;
    String ejercicio0Name,ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The previous exercise's name comes from slot 08 and is spoken by the left button; the
        // remaining fields describe exercise 09.
        ejercicio0Name = Dia26.ejercicio08;
        ejercicioName = Dia26.ejercicio09;
        ejercicioDesc = Dia26.desc09;
        ejercicioGif = Dia26.gif09;
        ejercicioVideo = Dia26.video09;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // The ejer9 indicator is tinted red and set to 100 pixels high to mark this position in
        // the sequence.
        ImageView ejercicio9 = view.findViewById(R.id.ejer9);
        ejercicio9.setImageResource(R.drawable.ic_ejercicios);
        ejercicio9.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicio9.getLayoutParams().height = 100;

        // Snapshots for the info listener, so the detail screen gets the values read at view
        // creation.
        String titu=ejercicioName;
        String des=ejercicioDesc;
        String g=ejercicioGif;
        String v=ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Detener la animación del GIF
                gifImageView.stopAnimation();
                // Opening details pauses the countdown on its next tick; returning does not
                // restart it without play.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView texto = view.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException when timePause is not an integer string.
        duration = Integer.parseInt(Dia26.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is flipped so it empties from the other side as progress decreases.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // timePause "20", for example, gives 20000 ms.
        long durationInMillis = duration * 1000;

        // PAUSA
        ImageView pausa = view.findViewById(R.id.pausa);
        // Raising the flag stops the timer within one tick and leaves timeRemaining for play to
        // resume from.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Defaults to speaking when no "voz" preference is stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String ingreso = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ingreso);
                }
            }
        });;

        //anterior
        ImageView anterior = view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags stop the current timer before the fragment transaction swaps this
                // screen out.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Returns to M8, announcing the previous exercise's name first.
                loadFragment(new M8());
            }
        });

        // SIGUIENTE
        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Ends the rest early and opens M9.
                loadFragment(new M9());
            }
        });

        //PLAY
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String ingreso = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ingreso);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes by starting a separate timer of timeRemaining ms; on finishing it goes
                // straight to M9 without the whistle or announcement.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: duration 20 gives divisor 200, so 20000 ms is 100, 10000 ms
                            // is 50 and 0 ms is 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        loadFragment(new M9());
                    }
                };
                countDownTimer.start();
            }
        });

        // This timer starts immediately on view creation for the whole durationInMillis.
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds rounded down, so 1999 ms shows 1.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // Whistles unless "pito" is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        };
        countDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reanudar la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación del GIF
        gifImageView.stopAnimation();
        // Any running timer cancels on its next tick once the fragment is paused.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main through the host activity's fragment manager;
     * this fragment must be attached, and the commit runs later rather than inline.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
