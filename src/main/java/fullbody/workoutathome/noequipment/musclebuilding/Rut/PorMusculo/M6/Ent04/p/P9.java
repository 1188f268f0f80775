/*
 * Shows a rest countdown ahead of the ninth exercise, using the name, description, GIF and video
 * that M6_4Activity holds in static fields. A timer of timePause seconds updates a seconds label
 * and a reversed progress bar. The pause, info and arrow buttons stop it through the shared
 * isPaused and isCanceled flags, which each tick checks before cancelling itself. The continue
 * button starts a new timer from the stored timeRemaining. Finishing or pressing right loads M9,
 * and pressing left loads M8, both through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.M6_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.exercise.M9;

public class P9 extends Fragment {

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Either flag being true makes the next tick of any live timer call cancel() on itself, so a
     * stop takes effect within one 100 ms interval.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private GifImageView gifImageView;

    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    /**
     * Updated only by unpaused ticks, so it holds the time left when the countdown was stopped. It
     * is 0 if no tick has run yet.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){


        // Infla el diseño para este fragmento
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Detalles de entrenamiento
        ejercicio0Name = M6_4Activity.ejercicio08;
        ejercicioName = M6_4Activity.ejercicio09;
        ejercicioDesc = M6_4Activity.desc09;
        ejercicioGif = M6_4Activity.gif09;
        ejercicioVideo = M6_4Activity.video09;

        TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        // Imbrica el gif
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // The view is filled by Glide from the gif string. Its animation is toggled by onStart,
        // onStop, pause and info.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView iconImage = rootView.findViewById(R.id.ejer9);
        iconImage.setImageResource(R.drawable.ic_ejercicios);
        iconImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = iconImage.getLayoutParams();
        // This is a pixel height written onto the icon's current LayoutParams.
        params.height = 100;

        // The anonymous listener captures these final locals and passes them as Intent extras.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        // Stops the GIF and pauses the timer before launching DetailActCls, so the countdown does
        // not run out while the details are open.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Envía los datos
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Asignamos las preferencias por defecto
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Whole seconds parsed from timePause. A non-numeric string makes parseInt throw
        // NumberFormatException. The same value later drives the progress percentage.
        duration = Integer.parseInt(M6_4Activity.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180 degree rotation flips the direction in which the bar shrinks.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Inicializa el objeto TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // With timePause "45", this is 45 * 1000 = 45000 ms.
        long millisInFuture = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        // Only the flag and the GIF change here. The spoken sn_pause plays when "voz" is true or
        // missing, and the timer cancels on its next tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });
        // Regresa al ejercicio anterior
        ImageView left = rootView.findViewById(R.id.left);
        // Both flags are set so the live timer cancels instead of finishing and loading M9 after
        // M8 has been chosen. The previous exercise name, ejercicio0Name, is spoken first.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // La voz es On-ToS
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M8());
            }
        });
        // Muestra el ejercicio
        ImageView right = rootView.findViewById(R.id.right);
        // Skips the remaining rest: the flags halt the live timer, the upcoming name is spoken,
        // and M9 is loaded immediately.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // La voz es On-ToS
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M9());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        // Speaks sn_weiter when allowed, restarts the GIF, clears the flags and creates a fresh
        // timer seeded with timeRemaining.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // La voz es On-ToS
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long millisInFuture = timeRemaining;
                long countDownInterval = 100;
                new CountDownTimer(millisInFuture, countDownInterval) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the rest left. With duration 45, 9000 ms remaining
                            // gives 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When this resumed timer runs out it goes straight to M9, with no
                        // whistle, no spoken name and no bar reset.
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        long countDownInterval = 100;
        // Starts with the view and ticks every 100 ms. Each tick shows the seconds by integer
        // division, so 44980 ms shows 44.
        new CountDownTimer(millisInFuture, countDownInterval) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // The whistle plays when "pito" is true or absent, and the name is spoken under the
            // same rule for "voz". The bar is zeroed before M9 replaces this fragment.
            @Override
            public void onFinish() {
                // Timbre
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());
                // La voz es On-ToS
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();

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
        // The flag makes the countdown stop once the fragment is no longer in the foreground.
        // Returning restarts only the GIF in onStart, and the continue button must be pressed to
        // resume timing.
        isPaused = true;
    }

    /**
     * Swaps the host activity's content_main container to the given fragment. getActivity() is
     * null after detachment, so this must run while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // Carga fragmento
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
