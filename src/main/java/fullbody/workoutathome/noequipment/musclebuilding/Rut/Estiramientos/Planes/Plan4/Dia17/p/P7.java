/*
 * Runs the rest countdown shown before the exercise in Dia17's seventh slot. onCreateView copies
 * that exercise's name, description, GIF and video from Dia17's static fields, fills the pause
 * layout and starts a Dia17.timePause-second countdown. Each tick updates the timer text and
 * progress bar; at the end the countdown whistles, speaks the name and loads M7. The buttons and
 * lifecycle callbacks steer the timer only through the shared isPaused, isCanceled and
 * timeRemaining fields, which the timer polls on each tick, and continue restarts from the stored
 * remaining time. Every spoken cue goes through one TTSManager and depends on the "voz"
 * preference.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.w.M7;

public class P7 extends Fragment {
    private TextView textView;
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;


    //Declaro Variables
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private TTSManager ttsManager = null;


    //ONCREATE------------------------
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_clase_ejercicio_pause, viewGroup, false);


        // Only the left button uses ejercicio0Name, the sixth exercise's name; everything else
        // here describes the seventh.
        ejercicio0Name = Dia17.ejercicio06;
        ejercicioName = Dia17.ejercicio07;
        ejercicioDesc = Dia17.desc07;
        ejercicioGif = Dia17.gif07;
        ejercicioVideo = Dia17.video07;


        //Título del ejercicio
        TextView mTextView = (TextView) view.findViewById(R.id.titulo);
        mTextView.setText(ejercicioName);


        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide fills the view from the ejercicioGif source; the animation is then toggled by the
        // lifecycle methods and buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        ImageView imageView = view.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN tints the ejer7 icon with color_rojo_dark while keeping its shape.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        //image height set 100px
        int px = 100;
        // The 100 is raw pixels, so the icon's physical size depends on screen density.
        imageView.getLayoutParams().height = px;

        //Llevo Datos a página Info.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;


        LinearLayout Linflayout = (LinearLayout) view.findViewById(R.id.info);
        Linflayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                //Cancelo animación GIF
                gifImageView.stopAnimation();
                isPaused = true;
                // The detail activity receives the locals captured above under the keys "titulo",
                // "desc", "gif" and "video". isPaused is set first, so the countdown cancels
                // itself instead of expiring while the user reads.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //Getting the user sharedPreference
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The shared pause length must be numeric text; a non-numeric value throws
        // NumberFormatException before any timer starts.
        this.duration = Integer.parseInt(Dia17.timePause);

        this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The half-turn rotation makes the bar drain toward the opposite side as progress falls.
        progressBar.setRotation(180);
        this.textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        // Every spoken cue in this fragment is queued through this one manager.
        ttsManager.init(this.getContext());

        //En milisegundos
        long millisInput = this.duration * 1000;

        //PAUSA
        ImageView pause = view.findViewById(R.id.pausa);
        // Pause only raises the flag; the timer cancels on its next tick, and timeRemaining keeps
        // the last shown time for continue.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Pause animación GIF
                gifImageView.stopAnimation();
                //Timer STOP
                isPaused = true;
                //Texto para la pausa
                if (sharedPref.getBoolean("voz", true)) {
                    String diaJson = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(diaJson);
                }

            }
        });

        //LEFT
        ImageView left = view.findViewById(R.id.left);
        // Both flags are raised so the old countdown stops touching this fragment's views. The
        // sixth exercise's name is spoken and M6 is loaded.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Timer STOP
                isPaused = true;
                isCanceled = true;


                //Nombre del ejercicio anterior
                if (sharedPref.getBoolean("voz", true)) {

                    String nombre = ejercicio0Name;
                    ttsManager.initQueue(nombre);
                }

                loadFragment(new M6());

            }
        });

        //RIGHT
        ImageView right = view.findViewById(R.id.right);
        // This skips the remaining rest: the timer is stopped as with left, the upcoming exercise
        // is announced and M7 loads at once.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Timer STOP
                isPaused = true;
                isCanceled = true;

                //Nombre del ejercicio
                if (sharedPref.getBoolean("voz", true)) {

                    String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);
                }

                loadFragment(new M7());

            }
        });


        //CONTINUAR
        ImageView continuar = view.findViewById(R.id.continuar);
        // Continue clears both flags and counts down only what was left. For example, pausing at
        // 7300 ms gives a new 7300 ms timer that shows 7. Its finish goes straight to M7 without
        // the whistle or spoken name.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Texto para continuar
                if (sharedPref.getBoolean("voz", true)) {
                    String continu = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continu);
                }

                //Reanudo animación GIF
                gifImageView.startAnimation();


                isPaused = false;
                isCanceled = false;

                long timer;
                // timeRemaining is only written by ticks that passed the flag check, so it matches
                // the last display.
                timer = timeRemaining;


                new CountDownTimer(timer, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 and 5000 ms left, progress is 5000 / (20 * 10) =
                            // 25, i.e. hundredths of the pause still to go.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M7());
                    }


                }.start();


            }
        });


        // The initial countdown starts immediately with duration * 1000 ms, ticking every 100 ms.
        new CountDownTimer(millisInput, 100) {

            //Conteo
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    // Integer division truncates: 7300 ms shows 7, and the final second shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancellation happens here, from inside the tick, once either flag is set.
                    cancel();
                }

            }

            @Override
            public void onFinish() {

                // The whistle and the spoken name are on unless "pito" or "voz" is stored as
                // false; then the bar empties and M7 replaces this fragment.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);
                }

                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return view;
    }


    private GifImageView gifImageView;


    /**
     * isCanceled is raised only by left and right; isPaused also by pause, info and onPause. Only
     * continue lowers them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last active tick; it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public void onStart() {
        super.onStart();
        // onCreateView has already assigned gifImageView by the time the lifecycle reaches
        // onStart.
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

        // Going to the background or to the detail screen pauses the countdown; it stays paused on
        // return until continue is tapped.
        isPaused = true;
    }


    /**
     * Load a new fragment
     *
     * @param fragment:  The new fragment to be displayed
     */

    public void loadFragment(Fragment fragment) {
        //replace fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace swaps this fragment out of content_main; the fragment must still be attached,
        // since getActivity() is dereferenced.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }


}
