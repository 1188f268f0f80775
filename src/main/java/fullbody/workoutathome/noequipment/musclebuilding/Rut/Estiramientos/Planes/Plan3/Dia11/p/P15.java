/*
 * Runs the rest countdown shown before the exercise stored in Dia11's entry-15 fields. It displays
 * that exercise's name and gif, counts down Dia11.timePause seconds on a text timer and a progress
 * bar, then whistles, speaks the name and replaces itself with M15. The listeners and timers share
 * isPaused, isCanceled and timeRemaining. Pause, info and onPause raise isPaused, each tick
 * cancels its own timer when a flag is up, and continue restarts counting from the saved remaining
 * time. The arrow buttons jump to M14 or M15, and the info area opens DetailActCls with the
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.w.M15;

public class P15 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Both countdowns test this on every tick and cancel themselves when it is set; no other path
     * stops a running timer.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons before navigating, and lowered together with isPaused when
     * continue is pressed.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last live tick, which continue uses to size its new timer.
     * Until the first tick it is 0, so an early continue starts a zero-length countdown.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name names the previous exercise and is spoken by the left arrow; the others
     * describe the exercise that follows this pause.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once from Dia11's static fields: entry 14 is the exercise before, entry 15 the one
        // after the pause.
        ejercicio0Name = Dia11.ejercicio14;
        ejercicioName = Dia11.ejercicio15;
        ejercicioDesc = Dia11.desc15;
        ejercicioGif = Dia11.gif15;
        ejercicioVideo = Dia11.video15;

        final TextView titu = view.findViewById(R.id.titulo);
        titu.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicio = view.findViewById(R.id.ejer15);

        int imageResource = R.drawable.ic_ejercicios;
        ejercicio.setImageResource(imageResource);

        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is given in raw pixels rather than dp, written into the existing layout
        // params.
        ejercicio.getLayoutParams().height = 100;

        final String titulo = ejercicioName;
        final String descripcion = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        final LinearLayout goInfo = view.findViewById(R.id.info);
        goInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown halts while the detail screen is shown; returning leaves it paused
                // until continue is pressed.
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
        // timePause must hold whole seconds as text; otherwise parseInt throws before the view is
        // returned. For "30", duration is 30 and milisegundos becomes 30000.
        duration = Integer.parseInt(Dia11.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar, so it empties in the opposite direction as the
        // progress value falls.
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
                // "voz" defaults to true when unset, so spoken prompts are on by default.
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
                // The flags go up first, so the running countdown cancels on its next tick rather
                // than writing to this view after it is replaced.
                isPaused = true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String valor = ejercicio0Name;
                    ttsManager.initQueue(valor);
                }
                // Returns to M14 while speaking the previous exercise's name.
                M14 nextFragment= new M14();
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
                // Ends the pause early and shows M15, the screen the countdown would reach on its
                // own.
                M15 nextFragment= new M15();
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
                // The previous timer cancelled itself, so a new one resumes from timeRemaining.
                // Its finish only loads M15, without the whistle or speech the first timer adds.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled=false;
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percent of the pause left: with duration 30, 15000 ms
                            // remaining gives 15000 / 300 = 50, and the full 30000 gives 100.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }
                    public void onFinish() {
                        M15 nextFragment= new M15();
                        loadFragment(nextFragment);
                    }
                }.start();
            }
        });

        // Begins counting as soon as the view is built, with 100 as the tick interval. Integer
        // division truncates the displayed seconds, so 29999 ms shows as 29.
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
                // The whistle follows the "pito" preference, which defaults to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String valor = ejercicioName;
                    ttsManager.initQueue(valor);
                }
                progressBar.setProgress(0);
                M15 nextFragment = new M15();
                loadFragment(nextFragment);
            }
        }.start();

        return view;
    }

    /**
     * The gif animates only between onStart and onStop.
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
     * isPaused is raised here too, so the countdown stays stopped after the user returns until
     * continue is pressed. onStart restarts only the animation.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Puts the given fragment into content_main in place of the current one. getActivity() must be
     * non-null, so this works only while the fragment is attached, and the commit takes effect
     * asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
