/*
 * Shows the rest countdown that comes before one warm-up exercise. It reads the exercise's name,
 * description, gif, video and the pause length from static fields of WaEnt09. onCreateView builds
 * the screen and starts a countdown whose ticks update the seconds label and progress bar and save
 * the time left in timeRemaining. The pause, info, left and right controls set the shared isPaused
 * and isCanceled flags, which make a running timer cancel itself on its next tick. The continue
 * control clears both flags and starts a new timer from timeRemaining, and a finished timer or a
 * left or right press swaps in M7 or M8 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.p;

import android.content.Intent;
import android.content.SharedPreferences;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.WaEnt09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.w.M8;

public class P8 extends Fragment {
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    /**
     * Pause length in seconds, taken from WaEnt09.timePause; every timer divides by it when
     * scaling the progress bar, so it must be nonzero.
     */
    private int duration;
    private TextView textView;
    /**
     * Shared by the click handlers and every timer started here; each tick checks both flags and
     * the timer cancels itself when either is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, which continue restarts from; it stays 0 until
     * a tick runs, so pressing continue before then starts a timer with 0 ms.
     */
    private long timeRemaining = 0 ;
    /**
     * ejercicio0Name is the previous exercise (entry 07) and is spoken when going back; the other
     * four describe the exercise this pause leads into (entry 08).
     */
    String ejercicio0Name,ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = WaEnt09.ejercicio07;
        ejercicioName = WaEnt09.ejercicio08;
        ejercicioDesc = WaEnt09.desc08;
        ejercicioGif = WaEnt09.gif08;
        ejercicioVideo = WaEnt09.video08;

        //-------------- Titulo ------------------------
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //-------------- Gif ---------------------------
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //-------- Boton Vide-INFO ---------------------
        ImageView ejer5 = view.findViewById(R.id.ejer8);
        ejer5.setImageResource(R.drawable.ic_ejercicios);
        ejer5.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer5.getLayoutParams();
        // Changes the height to the specified *pixels*
        params.height = 100;
        // Copied into final locals for the anonymous listener, so it sends the values read here.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout infoLay = view.findViewById(R.id.info);
        infoLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isPaused makes the countdown cancel itself while the detail screen is
                // open; coming back does not restart it, only continue does.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        //-------------- Texto pausa -------------------
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //-------- Get Duracion del ejercicio ----------
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a decimal integer.
        duration = Integer.parseInt(WaEnt09.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Multiplied as int and then widened to long: a 30-second pause gives 30000 ms.
        long milliseconds = duration*1000;

        //-------- Boton Pause--------------------------
        ImageView pausa =  view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech runs only when the "voz" preference is true, which is also the default
                // when it was never set.
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(s);
                }
            }
        });

        final ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running timer cancels on its next tick and never
                // reaches its own onFinish, which would load M8 over the fragment chosen here.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise before going back to M7.
                    String s = ejercicio0Name;
                    ttsManager.initQueue(s);
                }
                loadFragment(new M7());
            };
        });

        final ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    // Announces the current exercise and skips the rest of the pause, going
                    // straight to M8.
                    String s = ejercicioName;
                    ttsManager.initQueue(s);
                }
                loadFragment(new M8());
            };
        });

        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(s);
                }
                // Clearing both flags lets the new timer tick; a timer stopped by pause has
                // already cancelled itself.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long milliseconds = timeRemaining;
                new CountDownTimer(milliseconds, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Time left as a share of the full pause on a 0–100 scale: with
                            // duration 30, 15000 ms left gives 15000 / 300 = 50.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this goes to M8 with no whistle, no
                        // voice and no progress reset.
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // First countdown over the full pause, started as soon as the view is built, with 100
        // passed as the tick step.
        new CountDownTimer(milliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division floors, so the label shows 29 for anything from 29999 down
                    // to 29000 ms.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The whistle plays when the "pito" preference is true, the default when it was
                // never set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String s = ejercicioName;
                    ttsManager.initQueue(s);
                }
                progressBar.setProgress(0);
                loadFragment(new M8());
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here; the countdown stays stopped until continue is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // isPaused makes the running timer cancel itself once the fragment leaves the foreground.
        isPaused = true;
    }

    /**
     * Replaces whatever sits in content_main of the host activity; getActivity() must be non-null,
     * so the fragment has to still be attached when a timer finishes or a control is pressed.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
