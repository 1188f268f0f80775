/*
 * Runs the rest countdown shown before exercise 08 of FlexEnt03. onCreateView reads that
 * exercise's name, description, gif and video from FlexEnt03's static fields, fills the pause
 * layout and starts timer1 for FlexEnt03.timePause seconds. The flags isPaused and isCanceled are
 * shared by every click handler and timer. Each tick checks them, and a timer cancels itself once
 * either flag is set. Pause, info and onPause only set isPaused, and continuar starts a fresh
 * timer from timeRemaining. When a countdown ends, or left or right is tapped, loadFragment swaps
 * in M7 or M8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.FlexEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.w.M8;

public class P8 extends Fragment {
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false; // flag to track if the timer is paused or not
    private boolean isCanceled = false; // flag to track if the timer is canceled or not
    /**
     * This is the resume point for continuar. It stays 0 until timer1's first running tick, so
     * continuar tapped before then starts a countdown of zero length.
     */
    private long timeRemaining = 0; // variable to store the remaining time of the timer

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Access Globally
        ejercicio0Name = FlexEnt03.ejercicio07;
        // ejercicio0Name holds the name of exercise 07. Only the left button speaks it, while
        // ejercicioName is shown, spoken and sent on to DetailActCls.
        ejercicioName = FlexEnt03.ejercicio08;
        ejercicioDesc = FlexEnt03.desc08;
        ejercicioGif = FlexEnt03.gif08;
        ejercicioVideo = FlexEnt03.video08;

        //CLASE
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // definir EJERCICIO
        ImageView ejer8 = rootView.findViewById(R.id.ejer8);
        ejer8.setImageResource(R.drawable.ic_ejercicios); // Establecer la imagen desde los recursos drawable
        ejer8.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN); // Cambiar el color de la imagen a rojo oscuro
        // This is a raw pixel value, not dp, so the icon's height in dp differs between screen
        // densities.
        ejer8.getLayoutParams().height = 100;



        // These final copies freeze the four values as they were when the view was created, for
        // the info listener below.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting isPaused does not stop the timer right away. Its next tick sees the flag
                // and cancels, and timeRemaining keeps the last value written while it was
                // running, so continuar can resume after returning from DetailActCls.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        // TEXTO Preparate
        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // GET PREFERENCES
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // GET TIEMPO
        duration = Integer.parseInt(FlexEnt03.timePause);

        // PROGRESS BAR
        progressBar = rootView.findViewById(R.id.progressBar);
        // The bar is turned upside down, so as progress falls from 100 toward 0 it empties in the
        // mirrored direction.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // TTS INIT
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The pause length is in seconds and is converted to milliseconds, for example 20 becomes
        // 20000. timePause must parse as a positive integer: Integer.parseInt above throws on
        // non-numeric text, and 0 makes the tick's duration * 10 divisor zero.
        final long timeLeftInMillis = duration * 1000;
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is on unless the "voz" preference has been stored as false. The same key
                // gates every spoken prompt in this fragment.
                if (sharedPref.getBoolean("voz",true)) {
                    String p = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(p);
                }
            }
        });

        // EJERCICIO 0
        ImageView ejercicioLeft = rootView.findViewById(R.id.left);
        ejercicioLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes whichever timer is still running cancel on its next
                // tick. Without this it could later finish and replace whatever fragment is
                // showing then.
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String szTxt = ejercicio0Name;
                    ttsManager.initQueue(szTxt);
                }
                loadFragment(new M7());
            }
        });
        // EJERCICIO 1
        ImageView ejercicioRight = rootView.findViewById(R.id.right);
        ejercicioRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String szTxt = ejercicioName;
                    ttsManager.initQueue(szTxt);
                }
                loadFragment(new M8());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz",true)) {
                    String c = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(c);
                }
                // Clearing both flags lets the new timer's ticks run. Any older timer that already
                // cancelled itself stays stopped.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is the number of milliseconds per percent. With
                            // duration 20, 15000 ms left gives 15000 / 200 = 75, so the bar runs
                            // from 100 down to 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // update the remaining time
                        } else {
                            cancel();
                        }
                    }

                    // Unlike timer1, this resumed timer only switches to M8 when it finishes. It
                    // plays no whistle and speaks no name.
                    public void onFinish() {
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        final CountDownTimer timer1 = new CountDownTimer(timeLeftInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 14999 ms remaining shows as "14".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // update the remaining time
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                // The whistle plays unless the "pito" preference is false, and it is checked
                // separately from voice.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    String szTxt = ejercicioName;
                    ttsManager.initQueue(szTxt);
                }

                // This clears the bar, because the last tick may have left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        };
        // The countdown starts as soon as the view is created, before any user action.
        timer1.start();

        return rootView;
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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // isPaused is set, but onStart only restarts the gif and not the countdown. After
        // returning, the timer stays stopped until continuar is tapped.
        isPaused = true;
    }

    /**
     * This replaces whatever fills R.id.content_main with f1. Nothing is added to the back stack,
     * so the back button does not return to this pause screen.
     */
    public void loadFragment(Fragment f1) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, f1);
        ft.commit();
    }
}
