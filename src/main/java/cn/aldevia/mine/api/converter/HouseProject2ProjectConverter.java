/*
 * Builds a Project from a house project's id and name only. No other field of the source is
 * carried over.
 */
package cn.aldevia.mine.api.converter;

import androidx.annotation.NonNull;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.estate.api.models.houseapi.HouseProject;
import cn.aldevia.mine.house.model.Project;

public class HouseProject2ProjectConverter extends EntityConverter<HouseProject, Project>{

    @NonNull
    @Override
    public Project convert(@NonNull HouseProject project) {
        return new Project(project.id, project.name);
    }

    @NonNull
    @Override
    public HouseProject reconvert(@NonNull Project houseProject) {
        return null;
    }
}
