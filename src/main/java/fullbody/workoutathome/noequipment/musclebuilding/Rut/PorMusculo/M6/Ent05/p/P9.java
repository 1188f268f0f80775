/*
 * Shows the rest countdown before the exercise held in M6_5Activity's "09" fields, then replaces
 * itself with the M9 fragment. Each 100 ms tick updates the seconds label and a reversed progress
 * bar, and stores the time left in timeRemaining. The pause, info, left and right controls stop
 * the timer indirectly by setting isPaused or isCanceled, which it checks on each tick. Continue
 * clears both flags and builds a new timer from timeRemaining. Left goes back to M8 and right
 * skips ahead to M9, speaking exercise names through TTSManager when the "voz" preference allows.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.M6_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.exercise.M9;

public class P9 extends Fragment {
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * ejercicio0Name is the earlier entry's name (ejercicio08), announced on stepping back; the
     * remaining strings belong to exercise 09.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    /**
     * While either flag is true, the next tick of a running timer cancels it; the continue button
     * is the only place that resets both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds left as of the last unpaused tick, so continue can pick up there; it
     * is 0 before any tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M6_5Activity.ejercicio08;
        ejercicioName = M6_5Activity.ejercicio09;
        ejercicioDesc = M6_5Activity.desc09;
        ejercicioGif = M6_5Activity.gif09;
        ejercicioVideo = M6_5Activity.video09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the ejer9 icon with color_rojo_dark and fixes its layout height at 100 pixels,
        // marking it as the current exercise.
        ImageView imageView1 = view.findViewById(R.id.ejer9);
        imageView1.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageView1.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        imageView1.getLayoutParams().height = 100;

        // These final copies exist because the anonymous listeners may only capture effectively
        // final locals; they keep the values as read at view creation.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Opening details pauses the countdown, and nothing restarts it on return except
                // the continue button.
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView pause = view.findViewById(R.id.textPausa);
        pause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Expects timePause to be an integer string of seconds; a null or non-numeric value makes
        // parseInt throw NumberFormatException.
        duration = Integer.parseInt(M6_5Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // With the 180-degree rotation the fill is drawn from the far end, so the bar empties in
        // the reverse direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Integer multiplication, then widened: a 20-second pause yields 20000 ms.
        long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Setting the flag is enough; the timer cancels itself when its next tick sees it.
                isPaused = true;

                //Reproducir audio con TTS
                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the timer stops before the swap; the name spoken is the
                // earlier exercise's, since the user is going back to M8.
                isCanceled = true;
                //Reproducir audio con TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio0 = ejercicio0Name;
                    ttsManager.initQueue(ejercicio0);
                }

                Fragment fragment = new M8();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves the countdown early for M9, announcing the upcoming exercise.
                isPaused = true;
                isCanceled = true;
                //Reproducir audio con TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                Fragment fragment = new M9();
                loadFragment(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Reproducir audio con TTS
                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                // The flags must be false before the new timer starts, or its first tick would
                // cancel it straight away.
                isPaused = false;
                isCanceled = false;
                // Continuar desde donde se quedó
                long millisInFuture = timeRemaining;
                CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {


                    @Override
                    public void onTick(long millis) {
                        if (!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millis / 1000));
                            int progress = (int) ((millis / (duration * 10)));
                            progressBar.setProgress(progress);
                            timeRemaining = millis;
                        }else {
                            cancel();
                        }

                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown ends by loading M9 directly, without the whistle or
                        // spoken name that the first timer's finish gives.
                        Fragment fragment = new M9();
                        loadFragment(fragment);
                    }
                };
                timer.start();
            }
        });


        // Starts immediately with the full duration; each unpaused tick updates timeRemaining for
        // a later resume.
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millis) {
                if (!isPaused && !isCanceled){
                    textView.setText(String.valueOf(millis / 1000));
                    // Gives the time left as a percentage of the full pause, with integer
                    // division: for 20 seconds the divisor is 200, so 10000 ms gives 50 and 19950
                    // ms gives 99.
                    int progress = (int) ((millis / (duration * 10)));
                    progressBar.setProgress(progress);
                    timeRemaining = millis;
                }else {
                    // Once cancelled this timer never restarts; continuing always creates a new
                    // one.
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                // The whistle and the spoken name each play unless the "pito" or "voz" preference
                // has been set to false.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                //Reproducir audio con TTS
                if (sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Aplicar el progreso final al ProgressBar
                progressBar.setProgress(0);

                Fragment fragment = new M9();
                loadFragment(fragment);

            }
        };
        timer.start();

        return view;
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

    /**
     * Pausing the fragment stops the countdown as well as the GIF; onStart only restarts the
     * animation, so the countdown waits for continue.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Puts the given fragment into content_main in place of this one and commits; without
     * addToBackStack this countdown cannot be brought back by popping the back stack.
     */
    public void loadFragment(Fragment fragment) {
        // Obtener el FragmentManager
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

        // Reemplazar el fragmento actual con el nuevo fragmento
        fragmentTransaction.replace(R.id.content_main, fragment);

        // Hacer el commit de la transacción
        fragmentTransaction.commit();
    }
}
