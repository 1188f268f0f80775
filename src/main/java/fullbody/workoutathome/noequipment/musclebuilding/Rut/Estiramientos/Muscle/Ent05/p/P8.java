/*
 * Runs the rest countdown before the exercise held in M05Act's ejercicio08, desc08, gif08 and
 * video08 fields, showing its title and GIF while a timer counts down M05Act.timePause seconds.
 * Each timer ticks every 100 ms, updating the seconds label and progress bar and saving the
 * milliseconds left in timeRemaining. The pause and arrow buttons, the info panel and onPause set
 * isPaused or isCanceled, and the next tick then cancels the timer. Continue starts a new timer
 * from timeRemaining. A finished countdown or the right arrow loads M8 through loadFragment, and
 * the left arrow loads M7. Voice and whistle follow the "voz" and "pito" preferences, both
 * defaulting to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.M05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.countdown.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.countdown.M8;

public class P8 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    /**
     * Every tick reads both flags. Setting either one does not stop the timer at once; it makes
     * the next tick, up to 100 ms later, call cancel().
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds left as of the last tick that ran. Ticks stop writing it once a flag
     * is set, so it is the point continue resumes from. It is still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous exercise (07) and is spoken when the left arrow goes
        // back. The other four belong to the exercise this rest leads into.
        ejercicio0Name = M05Act.ejercicio07;
        ejercicioName = M05Act.ejercicio08;
        ejercicioDesc = M05Act.desc08;
        ejercicioGif = M05Act.gif08;
        ejercicioVideo = M05Act.video08;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer8 step indicator with the tinted exercise icon. The height of 100 is in
        // pixels and is written into the view's existing LayoutParams object.
        ImageView imageViewEjer = (ImageView) rootView.findViewById(R.id.ejer8);
        imageViewEjer.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageViewEjer.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageViewEjer.getLayoutParams();
        params.height = 100;

        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // The timer stays paused after returning from the detail screen. onStart restarts
                // only the GIF, so continue must be pressed.
                isPaused = true; // pause the timer

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        //Pausa texto preparate
        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is read as whole seconds. A value that is not an integer string makes parseInt
        // throw NumberFormatException out of onCreateView.
        duration = Integer.parseInt(M05Act.timePause);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar is drawn upside down as its value shrinks.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //Aplicamos el tiempo de la pausa
        long tiempoMillis = duration * 1000;

        //Imagen PAUSA
        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Only the flag is set here. The timer cancels itself on its next tick, and
                // timeRemaining keeps the last value for continue.
                isPaused = true; // pause the timer
                //Boolean TTS
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String pauseStr = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauseStr);
                }
            }
        });

        //Imagen IZQUIERDA
        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true; // pause the timer
                // Both flags are set so the running timer cancels on its next tick instead of
                // going on to update views after this fragment is replaced.
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String ejercicioStr = ejercicio0Name;
                    ttsManager.initQueue(ejercicioStr);
                }

                // Goes back to M7 after speaking the previous exercise's name.
                Fragment fragment = new M7();
                loadFragment(fragment);
            }
        });

        //Imagen DERECHA
        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true; // pause the timer
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String ejercicioStr = ejercicioName;
                    ttsManager.initQueue(ejercicioStr);
                }

                // Skips what is left of the rest and goes straight to M8, announcing the coming
                // exercise.
                Fragment fragment = new M8();
                loadFragment(fragment);
            }
        });

        //Imagen CONTINUAR
        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String contiuneStr = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(contiuneStr);
                }

                gifImageView.startAnimation();
                // The flags must be cleared before the new timer starts, or its first tick would
                // see them and cancel it at once.
                isPaused = false;
                isCanceled = false;
                // Resumes from the last saved tick. For example, pausing with 12400 ms left gives
                // a new 12400 ms countdown.
                long duracion = timeRemaining;
                new CountDownTimer(duracion, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Shows the share of the rest still left, in percent. With duration 30
                            // the divisor is 300, so 15000 ms left gives 50, and the bar empties
                            // toward 0.
                            int progresoActual = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progresoActual);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // This resumed timer ends without the whistle or spoken name that the first
                    // timer's onFinish gives.
                    public void onFinish() {
                        Fragment fragment = new M8();
                        loadFragment(fragment);
                    }

                }.start();
            }
        });

        // The first countdown starts as soon as the view is built and covers the whole rest,
        // duration × 1000 ms.
        new CountDownTimer(tiempoMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progresoActual = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progresoActual);
                    timeRemaining = millisUntilFinished;

                }
            }

            // On normal completion it plays the whistle and speaks the exercise name if each is
            // enabled, sets the bar to 0, then M8 replaces this fragment.
            public void onFinish() {
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String matchStr = ejercicioName;
                    ttsManager.initQueue(matchStr);
                }
                progressBar.setProgress(0);
                Fragment fragment = new M8();
                loadFragment(fragment);
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();//gif start
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();//gif stop
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();//gif pause
        gifImageView.stopAnimation();
        // Pauses the countdown whenever the fragment leaves the foreground, for example when the
        // detail screen opens or the app goes to the background.
        isPaused = true; // pause the timer
    }

    /**
     * Replaces whatever fragment is in content_main with the given one. It needs getActivity() to
     * be non-null, so it only works while this fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // save the changes
        fragmentTransaction.commit();
    }

}
